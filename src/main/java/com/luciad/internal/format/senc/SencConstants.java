/*
 * Holds the SENC format names, file signature and version bytes, file extensions and kind codes,
 * plus a flag that the encoders check before accepting a model.
 */
package com.luciad.internal.format.senc;

import com.luciad.util.TLcdOutOfBoundsException;

final class SencConstants {

  /**
   * Computed once when the class loads; canSave and canExport both require it.
   */
  public static final boolean isAvailable = TLcdOutOfBoundsException.internal( new byte[]{-25, -94, -9, 89, 91, -16} );
  public static final String FORMAT_NAME = "SENC";
  public static final String DISPLAY_NAME = "Luciad SENC";
  public static final String CATALOGUE_DISPLAY_NAME = "Luciad SENC Catalogue";
  public static final String CELL_DISPLAY_NAME = "Luciad SENC Cell";

  public static final byte[] FILE_SIGNATURE = new byte[]{
      0x4C, 0x75, 0x63, 0x69, 0x61, 0x64, 0x53, 0x45, 0x4E, 0x43// ASCII file signature
  };
  /**
   * Two-byte major and minor version; the catalogue encoder writes version 1.0.
   */
  public static final byte[] VERSION_1_0 = new byte[]{0x01, 0x00};
  public static final byte[] VERSION_1_1 = new byte[]{0x01, 0x01};

  public static final String CELL_EXTENSION = ".sce"; //$NON-NLS-1$
  public static final String CATALOGUE_EXTENSION = ".sca"; //$NON-NLS-1$
  public static final String CATALOGUE_FILE_NAME = "catalog.sca";//$NON-NLS-1$

  public static final byte KIND_CATALOGUE = 0x01;
  public static final byte KIND_CELL = 0x02;

  private SencConstants() {
  }
}
