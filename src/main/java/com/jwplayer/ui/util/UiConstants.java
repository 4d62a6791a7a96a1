/*
 * Declares a public final class with no fields, methods or constructors.
 */
package com.jwplayer.ui.util;

public final class UiConstants {
}
