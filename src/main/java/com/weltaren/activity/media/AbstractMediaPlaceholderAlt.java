/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.weltaren.activity.media;

public abstract class AbstractMediaPlaceholderAlt {
}
