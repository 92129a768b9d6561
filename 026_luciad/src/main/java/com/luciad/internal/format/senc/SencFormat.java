/*
 * Gathers the constants of the SENC layout: product and file titles, the header signature and
 * version bytes, the cell and catalogue extensions and file name, and the type bytes that tell a
 * cell from a catalogue.
 */
package com.luciad.internal.format.senc;

import com.luciad.util.EncodedFlags;

final class SencFormat {

  /**
   * Computed once, when the class is initialized, from EncodedFlags.isSet on a fixed byte array.
   */
  static final boolean ready = EncodedFlags.isSet(new byte[]{-25, -117, -9, 89, 109, -26, 99, 93, 23, -84});

  public static final String FORMAT_NAME = "SENC";
  public static final String PRODUCT_NAME = "Seaframe SENC";
  public static final String CATALOGUE_TITLE = "Seaframe SENC Catalogue";
  public static final String CELL_TITLE = "Seaframe SENC Cell";
  public static final byte[] FILE_SIGNATURE = {76, 117, 99, 105, 97, 100, 83, 69, 78, 67};
  public static final byte[] VERSION_1_0 = {1, 0};
  public static final byte[] VERSION_1_1 = {1, 1};
  public static final String CELL_EXTENSION = ".sce";
  public static final String CATALOGUE_EXTENSION = ".sca";
  public static final String CATALOGUE_FILE_NAME = "catalog.sca";
  public static final byte CELL_TYPE = 0x01;
  public static final byte CATALOGUE_TYPE = 0x02;

  /**
   * A private constructor keeps this constants holder from being instantiated.
   */
  private SencFormat() {
  }

}
