/*
 * Raster part of an asset, holding a count, lists of resolutions, parameters, dimensions and
 * bands, a sampling mode and a tile set structure. Each is bound by position to the seven declared
 * properties of the raster asset part type. The scalar values have setters, while the lists are
 * reachable only through getters that return the stored list or null.
 */
package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class RasterAssetPartData extends AssetPartData {

  public static final TLcdDataProperty COUNT = LtsDataModel.rasterAssetPartType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty ITEMS = LtsDataModel.rasterAssetPartType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty PARAMETERS = LtsDataModel.rasterAssetPartType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty AREA_TYPE = LtsDataModel.rasterAssetPartType.getDeclaredProperties().get(3);
  public static final TLcdDataProperty RANGE = LtsDataModel.rasterAssetPartType.getDeclaredProperties().get(4);
  public static final TLcdDataProperty USAGES = LtsDataModel.rasterAssetPartType.getDeclaredProperties().get(5);
  public static final TLcdDataProperty KINDS = LtsDataModel.rasterAssetPartType.getDeclaredProperties().get(6);

  public RasterAssetPartData() {
    this(LtsDataModel.rasterAssetPartType);
  }

  public RasterAssetPartData(TLcdDataType type) {
    super(type);
  }

  public Integer getCount() {
    // Boxed, so an unset count comes back as null rather than 0.
    return (Integer) getValue(COUNT);
  }

  public void setCount(Integer aValue) {
    setValue(COUNT, aValue);
  }

  public List<ResolutionData> getItems() {
    return (List<ResolutionData>) getValue(ITEMS);
  }

  public List<ParameterData> getParameter() {
    return (List<ParameterData>) getValue(PARAMETERS);
  }

  public SamplingModeData getAreaType() {
    // An unset sampling mode reads as "Area"; the value is built on each call and never written
    // back.
    SamplingModeData tmp = (SamplingModeData) getValue(AREA_TYPE);
    if (tmp == null) {
      return SamplingModeData.fromValue("Area");
    }
    return tmp;
  }

  public void setAreaType(SamplingModeData aValue) {
    setValue(AREA_TYPE, aValue);
  }

  public TileSetStructureData getRange() {
    // This property holds a TileSetStructureData and returns null when unset.
    return (TileSetStructureData) getValue(RANGE);
  }

  public void setRange(TileSetStructureData aValue) {
    setValue(RANGE, aValue);
  }

  public List<DimensionData> getUsages() {
    return (List<DimensionData>) getValue(USAGES);
  }

  public List<BandData> getKinds() {
    return (List<BandData>) getValue(KINDS);
  }

}
