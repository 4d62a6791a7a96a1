/*
 * Declares an abstract class with no members and the default constructor.
 */
package com.weltaren.activity.mshare;

public abstract class ShareFeedBase {
}
