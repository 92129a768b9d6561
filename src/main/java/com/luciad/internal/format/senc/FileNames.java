/*
 * Replaces the part after a cell name's last dot with "sce".
 */
package com.luciad.internal.format.senc;

class FileNames {

  private FileNames() {
  }

  public static String toSceFileName(String cellName) {
    return cellName.substring(0, cellName.lastIndexOf(".")) + ".sce";
  }

}
