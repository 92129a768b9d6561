/*
 * Lists the raster tile image formats: the MIME type is handed to the encoder and the localized
 * name is shown in the combo.
 */
package com.luciad.internal.lucy.addons.geopackage;

import com.luciad.lucy.util.language.Language;

/**
 * Enum for the image formats supported for tile encoding.
 */
enum GeoPackageImageFormat {

  JPEG("image/jpeg", Language.getString("JPEG")),
  PNG("image/png", Language.getString("PNG"));

  /**
   * Package-visible; GeoPackageExportSettings.getMimeType reads this field directly.
   */
  final String mimeType;
  private final String displayName;

  GeoPackageImageFormat(String aMimeType, String aDisplayName) {
    mimeType = aMimeType;
    displayName = aDisplayName;
  }

  String getMimeType() {
    return mimeType;
  }

  @Override
  public String toString() {
    return displayName;
  }

}
