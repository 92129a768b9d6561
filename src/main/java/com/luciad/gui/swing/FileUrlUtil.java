/*
 * A static helper that turns a File into a URL through File.toURL and cannot be instantiated.
 */
package com.luciad.gui.swing;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

class FileUrlUtil {

  private FileUrlUtil() {
  }

  public static URL toUrl(File aFile) throws MalformedURLException {
    return aFile.toURL();
  }
}
