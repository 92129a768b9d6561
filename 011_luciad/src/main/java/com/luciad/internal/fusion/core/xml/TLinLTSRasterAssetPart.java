/*
 * Extends an asset part with raster settings: pixel density, a parameter list, a sampling mode and
 * a tile set structure, bound to declared properties 0 to 3 of the raster asset part type. Two
 * getters hide unset values behind defaults. Pixel density reads as 0.0 and sampling mode as the
 * "Area" mode, while the parameter list and the tile set structure come back exactly as stored.
 */
package com.luciad.internal.fusion.core.xml;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class TLinLTSRasterAssetPart extends TLinLTSAssetPart {

  public static final TLcdDataProperty PIXEL_DENSITY_PROPERTY = TLinLTSDataTypes.RasterAssetPartType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty PARAMETER_PROPERTY = TLinLTSDataTypes.RasterAssetPartType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty SAMPLING_MODE_PROPERTY = TLinLTSDataTypes.RasterAssetPartType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty TILE_SET_STRUCTURE_PROPERTY = TLinLTSDataTypes.RasterAssetPartType.getDeclaredProperties().get(3);

  public TLinLTSRasterAssetPart() {
    this(TLinLTSDataTypes.RasterAssetPartType);
  }

  public TLinLTSRasterAssetPart(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Unboxing with a null guard: an unset density reads as 0.0, the same as an explicitly stored
   * 0.0.
   */
  public double getPixelDensity() {
    Double result = (Double) getValue(PIXEL_DENSITY_PROPERTY);
    if (result == null) {
      return 0.0;
    }
    return result;
  }

  /**
   * The double is autoboxed, so the property cannot be cleared to unset through this setter.
   */
  public void setPixelDensity(double aValue) {
    setValue(PIXEL_DENSITY_PROPERTY, aValue);
  }

  public List<TLinLTSParameter> getParameter() {
    return (List<TLinLTSParameter>) getValue(PARAMETER_PROPERTY);
  }

  /**
   * When unset, the mode is looked up with fromValue("Area") on every call instead of being
   * stored.
   */
  public ELinLTSSamplingMode getSamplingMode() {
    ELinLTSSamplingMode result = (ELinLTSSamplingMode) getValue(SAMPLING_MODE_PROPERTY);
    if (result == null) {
      return ELinLTSSamplingMode.fromValue("Area");
    }
    return result;
  }

  public void setSamplingMode(ELinLTSSamplingMode aValue) {
    setValue(SAMPLING_MODE_PROPERTY, aValue);
  }

  /**
   * Not defaulted, so callers must handle a missing structure themselves.
   */
  public TLinLTSTileSetStructure getTileSetStructure() {
    return (TLinLTSTileSetStructure) getValue(TILE_SET_STRUCTURE_PROPERTY);
  }

  public void setTileSetStructure(TLinLTSTileSetStructure aValue) {
    setValue(TILE_SET_STRUCTURE_PROPERTY, aValue);
  }

}
