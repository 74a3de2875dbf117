/*
 * Instance helper that reports whether a file or directory exists at a path.
 */
package com.calrivan.yuanren123.oral.util;

import java.io.File;

public class FileUtils {

    public boolean fileIsExists(String path) {
        return new File(path).exists();
    }
}
