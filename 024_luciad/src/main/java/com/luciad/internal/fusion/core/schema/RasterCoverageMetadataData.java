/*
 * Raster coverage metadata that adds to CoverageMetadataData a tile width and height, parameters,
 * a flag, a sampling mode, dimension and band lists and a bounding box. Each is bound by position
 * to the eight declared properties of the raster coverage metadata type. The tile sizes and the
 * sampling mode have defaults, the other values read as null when unset, and the lists have no
 * setters.
 */
package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class RasterCoverageMetadataData extends CoverageMetadataData {

  public static final TLcdDataProperty TILE_WIDTH = LtsDataModel.rasterCoverageMetadataType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty TILE_HEIGHT = LtsDataModel.rasterCoverageMetadataType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty PARAMETERS = LtsDataModel.rasterCoverageMetadataType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty FLAG = LtsDataModel.rasterCoverageMetadataType.getDeclaredProperties().get(3);
  public static final TLcdDataProperty AREA = LtsDataModel.rasterCoverageMetadataType.getDeclaredProperties().get(4);
  public static final TLcdDataProperty USAGES = LtsDataModel.rasterCoverageMetadataType.getDeclaredProperties().get(5);
  public static final TLcdDataProperty KINDS = LtsDataModel.rasterCoverageMetadataType.getDeclaredProperties().get(6);
  public static final TLcdDataProperty SOURCE = LtsDataModel.rasterCoverageMetadataType.getDeclaredProperties().get(7);

  public RasterCoverageMetadataData() {
    this(LtsDataModel.rasterCoverageMetadataType);
  }

  public RasterCoverageMetadataData(TLcdDataType type) {
    super(type);
  }

  public int getTileWidth() {
    // An unset width reads as 0, so callers cannot tell an unset size from an explicit 0.
    Integer tmp = (Integer) getValue(TILE_WIDTH);
    if (tmp == null) {
      return 0;
    }
    return tmp;
  }

  public void setTileWidth(int aValue) {
    setValue(TILE_WIDTH, aValue);
  }

  public int getTileHeight() {
    // Same default as the width: 0 when unset.
    Integer tmp = (Integer) getValue(TILE_HEIGHT);
    if (tmp == null) {
      return 0;
    }
    return tmp;
  }

  public void setTileHeight(int aValue) {
    setValue(TILE_HEIGHT, aValue);
  }

  public List<ParameterData> getParameter() {
    return (List<ParameterData>) getValue(PARAMETERS);
  }

  /**
   * Kept boxed, so it has three states: true, false, and null when unset.
   */
  public Boolean getFlag() {
    return (Boolean) getValue(FLAG);
  }

  public void setFlag(Boolean aValue) {
    setValue(FLAG, aValue);
  }

  public SamplingModeData getArea() {
    // Defaults to "Area" when unset, the same fallback RasterAssetPartData uses; the default is
    // not written back.
    SamplingModeData tmp = (SamplingModeData) getValue(AREA);
    if (tmp == null) {
      return SamplingModeData.fromValue("Area");
    }
    return tmp;
  }

  public void setArea(SamplingModeData aValue) {
    setValue(AREA, aValue);
  }

  public List<DimensionData> getUsages() {
    return (List<DimensionData>) getValue(USAGES);
  }

  public List<BandData> getKinds() {
    return (List<BandData>) getValue(KINDS);
  }

  public BoundingBoxData getSource() {
    // The bounding box is held in the SOURCE property; returns null when unset.
    return (BoundingBoxData) getValue(SOURCE);
  }

  public void setSource(BoundingBoxData aValue) {
    setValue(SOURCE, aValue);
  }

}
