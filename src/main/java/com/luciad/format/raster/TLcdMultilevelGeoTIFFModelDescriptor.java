/*
 * Describes a multilevel GeoTIFF model. It fixes the type name to "GeoTIFF" and stores two arrays
 * of GeoTIFF fields, one for TIFF tags and one for geo keys, each searchable by number. The
 * shorter constructors chain down to the five-argument one, defaulting to non-elevation data and
 * null arrays.
 */
package com.luciad.format.raster;

import com.luciad.imaging.ILcdImageModelDescriptor;

public class TLcdMultilevelGeoTIFFModelDescriptor extends TLcdMultilevelRasterModelDescriptor implements ILcdImageModelDescriptor {

  private static final String TYPE_NAME = "GeoTIFF";

  private TLcdGeoTIFFField[] tiffFields;
  private TLcdGeoTIFFField[] geoKeys;

  public TLcdMultilevelGeoTIFFModelDescriptor(String aSourceName, String aDisplayName) {
    this(aSourceName, aDisplayName, false);
  }

  public TLcdMultilevelGeoTIFFModelDescriptor(String aSourceName, String aDisplayName, boolean aIsElevation) {
    this(aSourceName, aDisplayName, aIsElevation, null);
  }

  public TLcdMultilevelGeoTIFFModelDescriptor(String aSourceName, String aDisplayName, boolean aIsElevation, TLcdGeoTIFFField[] aTIFFFields) {
    this(aSourceName, aDisplayName, aIsElevation, aTIFFFields, null);
  }

  public TLcdMultilevelGeoTIFFModelDescriptor(String aSourceName, String aDisplayName, boolean aIsElevation, TLcdGeoTIFFField[] aTIFFFields, TLcdGeoTIFFField[] aGeoKeys) {
    super(aSourceName, aDisplayName, TYPE_NAME, aIsElevation);
    tiffFields = aTIFFFields;
    geoKeys = aGeoKeys;
  }

  /**
   * This override only widens the protected superclass setter to public; the flag itself is still
   * stored by the superclass.
   */
  public void setElevation(boolean aIsElevation) {
    super.setElevation(aIsElevation);
  }

  public void setTIFFFields(TLcdGeoTIFFField[] aTIFFFields) {
    tiffFields = aTIFFFields;
  }

  public TLcdGeoTIFFField[] getTIFFFields() {
    return tiffFields;
  }

  /**
   * Performs the same lookup as getTIFFField and returns the same result.
   */
  public TLcdGeoTIFFField getTIFFFields(int aTag) {
    return getTIFFField(aTag);
  }

  /**
   * A linear scan returns the first field whose tag matches. It returns null when no array has
   * been set or nothing matches.
   */
  public TLcdGeoTIFFField getTIFFField(int aTag) {
    if (tiffFields != null) {
      for (int i = 0; i < tiffFields.length; i++) {
        TLcdGeoTIFFField field = tiffFields[i];
        if (field.getTag() == aTag) {
          return field;
        }
      }
    }
    return null;
  }

  public TLcdGeoTIFFField[] getGeoKeys() {
    return geoKeys;
  }

  /**
   * Geo keys are also matched through their getTag value, with the same rule of first match or
   * null.
   */
  public TLcdGeoTIFFField getGeoKey(int aGeoKey) {
    if (geoKeys != null) {
      for (int i = 0; i < geoKeys.length; i++) {
        TLcdGeoTIFFField field = geoKeys[i];
        if (field.getTag() == aGeoKey) {
          return field;
        }
      }
    }
    return null;
  }

}
