/*
 * Extends coverage metadata with raster tiling settings, bound to declared properties 0 to 5 of
 * the raster coverage metadata type. These are tile width and height, a parameter list, a
 * preserve-asset-order flag, the levels to produce and a sampling mode. Tile sizes and sampling
 * mode have read-time defaults: 0 for each size and the "Area" mode. The other getters return
 * stored values, or none when unset. The parameter list and levels have getters only.
 */
package com.luciad.internal.fusion.core.xml;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.util.collections.ILcdIntList;

import java.util.List;

public class TLinLTSRasterCoverageMetadata extends TLinLTSCoverageMetadata {

  public static final TLcdDataProperty TILE_WIDTH_PROPERTY = TLinLTSDataTypes.RasterCoverageMetadataType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty TILE_HEIGHT_PROPERTY = TLinLTSDataTypes.RasterCoverageMetadataType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty PARAMETER_PROPERTY = TLinLTSDataTypes.RasterCoverageMetadataType.getDeclaredProperties().get(2);
  /**
   * The index follows the declaration order of the type; shifting properties there rebinds these
   * constants.
   */
  public static final TLcdDataProperty PRESERVE_ASSET_ORDER_PROPERTY = TLinLTSDataTypes.RasterCoverageMetadataType.getDeclaredProperties()
                                                                                                                   .get(3);
  public static final TLcdDataProperty LEVELS_TO_PRODUCE_PROPERTY = TLinLTSDataTypes.RasterCoverageMetadataType.getDeclaredProperties().get(4);
  public static final TLcdDataProperty SAMPLING_MODE_PROPERTY = TLinLTSDataTypes.RasterCoverageMetadataType.getDeclaredProperties().get(5);

  public TLinLTSRasterCoverageMetadata() {
    this(TLinLTSDataTypes.RasterCoverageMetadataType);
  }

  public TLinLTSRasterCoverageMetadata(TLcdDataType aType) {
    super(aType);
  }

  /**
   * An unset width reads as 0, so 0 can mean either "not set" or a stored zero.
   */
  public int getTileWidth() {
    Integer result = (Integer) getValue(TILE_WIDTH_PROPERTY);
    if (result == null) {
      return 0;
    }
    return result;
  }

  /**
   * Autoboxed, so the width cannot be cleared to unset through this setter.
   */
  public void setTileWidth(int aValue) {
    setValue(TILE_WIDTH_PROPERTY, aValue);
  }

  /**
   * Same defaulting as the width: unset reads as 0.
   */
  public int getTileHeight() {
    Integer result = (Integer) getValue(TILE_HEIGHT_PROPERTY);
    if (result == null) {
      return 0;
    }
    return result;
  }

  public void setTileHeight(int aValue) {
    setValue(TILE_HEIGHT_PROPERTY, aValue);
  }

  public List<TLinLTSParameter> getParameter() {
    return (List<TLinLTSParameter>) getValue(PARAMETER_PROPERTY);
  }

  /**
   * Kept as a Boolean, so callers see three states: true, false and unset (null), with no default
   * applied.
   */
  public Boolean getPreserveAssetOrder() {
    return (Boolean) getValue(PRESERVE_ASSET_ORDER_PROPERTY);
  }

  public void setPreserveAssetOrder(Boolean aValue) {
    setValue(PRESERVE_ASSET_ORDER_PROPERTY, aValue);
  }

  /**
   * The cast to ILcdIntList is unchecked at compile time and fails at runtime on another stored
   * type; no setter is offered.
   */
  public ILcdIntList getLevelsToProduce() {
    return (ILcdIntList) getValue(LEVELS_TO_PRODUCE_PROPERTY);
  }

  /**
   * An unset mode reads as the "Area" mode via fromValue, matching the default in
   * TLinLTSRasterAssetPart.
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

}
