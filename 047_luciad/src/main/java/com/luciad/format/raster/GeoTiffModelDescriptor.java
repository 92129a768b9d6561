/*
 * Model descriptor for GeoTIFF data that carries two optional arrays of GeoAsciiParam fields, a
 * main set and an extra set, next to the base type name and flag. The shorter constructors chain
 * to the full one, leaving the flag false and either array null when omitted. Tag lookups scan the
 * matching array in order and return the first hit, or null when the array is null or lacks the
 * tag.
 */
package com.luciad.format.raster;

import com.luciad.band.ImageSource;

/**
 * This model descriptor describes a model with geographic information in GeoTIFF notation. 
 */
public class GeoTiffModelDescriptor extends RasterModelBase implements ImageSource {

  static final String GEOTIFF_TYPE = "GeoTIFF";

  private GeoAsciiParam[] fields;
  /**
   * Unlike the main fields, this array has no setter and stays as given at construction.
   */
  private GeoAsciiParam[] extraFields;

  public GeoTiffModelDescriptor(String aTypeName, String aDisplayName) {
    this(aTypeName, aDisplayName, false);
  }

  public GeoTiffModelDescriptor(String aTypeName, String aDisplayName, boolean aFlag) {
    this(aTypeName, aDisplayName, aFlag, null);
  }

  public GeoTiffModelDescriptor(String aTypeName, String aDisplayName, boolean aFlag, GeoAsciiParam[] aFields) {
    this(aTypeName, aDisplayName, aFlag, aFields, null);
  }

  public GeoTiffModelDescriptor(String aTypeName, String aDisplayName, boolean aFlag, GeoAsciiParam[] aFields, GeoAsciiParam[] aExtraFields) {
    super(aTypeName, aDisplayName, GEOTIFF_TYPE, aFlag);
    fields = aFields;
    extraFields = aExtraFields;
  }

  @Override
  public void setFlag(boolean aFlag) {
    super.setFlag(aFlag);
  }

  public void setFields(GeoAsciiParam[] aFields) {
    fields = aFields;
  }

  public GeoAsciiParam[] getFields() {
    return fields;
  }

  public GeoAsciiParam getFieldByTag(int aTag) {
    return findFieldByTag(aTag);
  }

  /**
   * Searches only the main fields; each entry must be non-null, since its tag is read without a
   * check.
   */
  public GeoAsciiParam findFieldByTag(int aTag) {
    if (fields != null) {
      for (int i = 0; i < fields.length; i++) {
        GeoAsciiParam param = fields[i];
        if (param.getTag() == aTag) {
          return param;
        }
      }
    }
    return null;
  }

  public GeoAsciiParam[] getExtraFields() {
    return extraFields;
  }

  /**
   * Extra fields are searched separately from the main ones, with the same first-match and null
   * rules.
   */
  public GeoAsciiParam findExtraFieldByTag(int aTag) {
    if (extraFields != null) {
      for (int i = 0; i < extraFields.length; i++) {
        GeoAsciiParam param = extraFields[i];
        if (param.getTag() == aTag) {
          return param;
        }
      }
    }
    return null;
  }

}
