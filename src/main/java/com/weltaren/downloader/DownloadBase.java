/*
 * Declares an empty abstract type with no fields or methods.
 */
package com.weltaren.downloader;

public abstract class DownloadBase {
}
