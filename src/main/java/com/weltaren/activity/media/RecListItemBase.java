/*
 * Declares an empty abstract class with no fields, constructors or methods of its own.
 */
package com.weltaren.activity.media;

public abstract class RecListItemBase
{
}
