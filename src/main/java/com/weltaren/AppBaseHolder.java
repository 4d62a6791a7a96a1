/*
 * Declares an empty abstract class that defines no fields or methods.
 */
package com.weltaren;

public abstract class AppBaseHolder {
}
