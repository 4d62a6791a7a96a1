package com.weltaren.utilities;

import android.content.Context;

import java.io.File;

/**
 * The app's folders under its own storage, made when first asked for: downloaded media, opened
 * PDFs and logs.
 */
public class AppFolders {

    public static File getMediaFolder(Context context) {
        return getFolder(context, "media");
    }

    public static File getPdfFolder(Context context) {
        return getFolder(context, "pdf");
    }

    public static File getLogFolder(Context context) {
        return getFolder(context, "log");
    }

    private static File getFolder(Context context, String name) {
        File folder = new File(context.getFilesDir(), name);
        // The result is not checked: mkdirs gives false both for a folder that already exists and
        // for one it cannot make, and the File is returned either way.
        folder.mkdirs();
        return folder;
    }
}
