package com.luciad.model;

import java.io.File;

/**
 * The <code>FileLoader</code> is a runnable
 * that loads the chosen file.
 */

class FileLoader
    implements Runnable {

  final OpenAction owner;
  private final File file;

  /**
   * Loads one file from the dialog, by full path, with hasMoreFiles false.
   */
  FileLoader(OpenAction aOwner, File aFile) {
    owner = aOwner;
    file = aFile;
  }

  @Override
  public void run() {
    owner.loadFile(file.getPath(), false);
  }

}
