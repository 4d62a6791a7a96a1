/*
 * Empty abstract base type; no members, so subclasses need implement nothing.
 */
package com.weltaren.activity.media;

public abstract class MediaWidgetBase {
}
