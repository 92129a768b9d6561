/*
 * Lists the elevation tile formats offered in the panel. Each pairs the encoder's
 * ElevationTileFormat with a localized name, which the combo shows through toString.
 */
package com.luciad.internal.lucy.addons.geopackage;

import com.luciad.format.sqlite.geopackage.ElevationTileFormat;
import com.luciad.lucy.util.language.Language;

/**
 * Enum for the image formats supported for elevation tile encoding.
 */
enum TileImageFormat {

  /**
   * Declaration order is the combo's item order; PNG also matches the default tileFormat in
   * GeoPackageExportSettings.
   */
  PNG(ElevationTileFormat.PNG, Language.getString("PNG")),
  TIFF(ElevationTileFormat.TIFF, Language.getString("TIFF"));

  private final ElevationTileFormat formatCode;
  private final String displayName;

  TileImageFormat(ElevationTileFormat aCode, String aDisplayName) {
    formatCode = aCode;
    displayName = aDisplayName;
  }

  ElevationTileFormat getFormatCode() {
    return formatCode;
  }

  @Override
  public String toString() {
    return displayName;
  }

}
