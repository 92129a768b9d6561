/*
 * Holds one static method that constructs WMTS data object classes with a null data type. A
 * private constructor keeps the holder itself from being instantiated.
 */
package com.luciad.internal.ogc.wmts.datamodel;

import com.luciad.datamodel.TLcdDataType;

/**
 * Creates one instance of each WMTS data object class.
 */
class WmtsTypeInitializer {

  private WmtsTypeInitializer() {
  }

  /**
   * Passing null bypasses the no-argument constructors, which for the classes shown, such as
   * Dimension, look up their type in WmtsDataModel. The created objects are discarded.
   */
  static void initializeClasses() {
    new UrlTemplate((TLcdDataType) null);
    new Dimension((TLcdDataType) null);
    new BinaryPayload((TLcdDataType) null);
    new TextPayload((TLcdDataType) null);
    new GetCapabilities((TLcdDataType) null);
    new Capabilities((TLcdDataType) null);
    new Style((TLcdDataType) null);
    new TileMatrixSetLink((TLcdDataType) null);
    new TileMatrix((TLcdDataType) null);
    new GetTile((TLcdDataType) null);
    new TileMatrixLimits((TLcdDataType) null);
    new FeatureInfoResponse((TLcdDataType) null);
    new DimensionNameValue((TLcdDataType) null);
    new Layer((TLcdDataType) null);
    new GetFeatureInfo((TLcdDataType) null);
    new TileMatrixSetLimits((TLcdDataType) null);
    new TileMatrixSet((TLcdDataType) null);
    new Theme((TLcdDataType) null);
    new Contents((TLcdDataType) null);
    new Themes((TLcdDataType) null);
    new LegendUrl((TLcdDataType) null);

  }
}
