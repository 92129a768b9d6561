package com.luciad.format.shp;

/**
 * Specifies the access mode used to read both .shp and .shx files.
 *
 * <ul>
 * <li>{@link #randomAccessFile}</li>
 * <li>{@link #copiedInMemory}</li>
 * <li>{@link #memoryMapped}</li>
 * </ul>
 */
public enum AccessMode {

  /**
   * The constants carry no settings of their own; only their names are declared.
   */
  memoryMapped,

  copiedInMemory,

  randomAccessFile;

}
