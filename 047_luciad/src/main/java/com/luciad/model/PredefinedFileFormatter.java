/*
 * Formats a predefined file entry as its toString text, so the choice list shows each name exactly
 * as it was given.
 */
package com.luciad.model;

class PredefinedFileFormatter
    implements com.luciad.util.ILcdFormatter {

  final OpenAction owner;

  PredefinedFileFormatter(OpenAction aOwner) {
    owner = aOwner;
  }

  @Override
  public String format(Object aObject) {
    String file = aObject.toString();

    // return the full path
    return file;
  }

}
