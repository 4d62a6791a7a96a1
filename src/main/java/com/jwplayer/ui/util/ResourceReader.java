package com.jwplayer.ui.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility class to read resources from assets or other sources
 */
public final class ResourceReader {

    public enum SourceType {
        ASSET,
        CACHE,
        EXTERNAL
    }

    private final Context context;

    /**
     * Creates a reader that opens assets through the given context.
     */
    public ResourceReader(Context context) {
        this.context = context;
    }

    /**
     * Retrieves the source type used for the given path.
     *
     * @param path The resource path to check.
     * @return the type of resource as {@link SourceType}
     */
    public static SourceType getSourceType(String path) {
        // Order matters: a protocol-relative or http(s) path is checked first, so a remote URL
        // containing "cache" is still EXTERNAL. Null throws here.
        if (path.startsWith("//") || path.startsWith("http://") || path.startsWith("https://")) {
            return SourceType.EXTERNAL;
        } else if (path.contains("file:") || path.contains("cache")) {
            return SourceType.CACHE;
        } else {
            return SourceType.ASSET;
        }
    }

    /**
     * Reads an asset file as a string.
     *
     * @param assetSource the asset identifier
     * @return resource's content string
     */
    public final String readAsset(String assetSource) {
        String fileString = "";
        try {
            InputStream inputStream = context.getAssets().open(assetSource);
            // The buffer is sized from available() and filled by a single read(), and the bytes
            // are decoded with the platform default charset.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            fileString = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileString;
    }

    /**
     * Reads a file as a string.
     * @param filePath the file path
     * @return file content string
     */
    public static String readFile(String filePath) {
        String fileString = "";
        try {
            File file = new File(filePath);
            // A missing file yields an empty string with no exception.
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                int size = fis.available();
                byte[] buffer = new byte[size];
                fis.read(buffer);
                fileString = new String(buffer);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileString;
    }
}
