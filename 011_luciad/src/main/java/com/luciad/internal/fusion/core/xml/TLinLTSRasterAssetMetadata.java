/*
 * Extends asset metadata with a pixel density and a list of parameters, taken from the raster
 * asset metadata type's declared properties 0 and 1.
 */
package com.luciad.internal.fusion.core.xml;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class TLinLTSRasterAssetMetadata extends TLinLTSAssetMetadata {

  public static final TLcdDataProperty PIXEL_DENSITY_PROPERTY = TLinLTSDataTypes.RasterAssetMetadataType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty PARAMETER_PROPERTY = TLinLTSDataTypes.RasterAssetMetadataType.getDeclaredProperties().get(1);

  public TLinLTSRasterAssetMetadata() {
    this(TLinLTSDataTypes.RasterAssetMetadataType);
  }

  public TLinLTSRasterAssetMetadata(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Returns a nullable Double with no default, unlike TLinLTSRasterAssetPart, which reads an unset
   * density as 0.0.
   */
  public Double getPixelDensity() {
    return (Double) getValue(PIXEL_DENSITY_PROPERTY);
  }

  public void setPixelDensity(Double aValue) {
    setValue(PIXEL_DENSITY_PROPERTY, aValue);
  }

  /**
   * The unchecked cast checks no element type, and the class offers no setter.
   */
  public List<TLinLTSParameter> getParameter() {
    return (List<TLinLTSParameter>) getValue(PARAMETER_PROPERTY);
  }

}
