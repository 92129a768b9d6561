/*
 * Runnable that loads one chosen predefined file through the owner's loadFile, flagging that no
 * more files follow.
 */
package com.luciad.model;

class PredefinedFileLoader
    implements Runnable {

  final OpenAction owner;

  private final String fileName;

  PredefinedFileLoader(OpenAction aOwner, String aFileName) {
    owner = aOwner;
    fileName = aFileName;
  }

  @Override
  public void run() {
    owner.loadFile(fileName, false);
  }

}
