/*
 * Converts a File to a URL, letting MalformedURLException reach the caller.
 */
package com.luciad.gui.dialog;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

class FileUrls {

    private FileUrls() {
    }

    public static URL toUrl(File f) throws MalformedURLException {
        return f.toURL();
    }

}
