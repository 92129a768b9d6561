/*
 * Creates one instance of each of the 21 data object classes listed, the classes WmtsDataTypes2
 * binds to its structured types, so that all of them are referenced from code; it is called from
 * the guarded static block in WmtsDataTypes2.
 */
package com.luciad.internal.ogc.wmts.model;

import com.luciad.datamodel.TLcdDataType;

/**
 * References every data object class of this model.
 */
class WmtsTypeInitializer {

  private WmtsTypeInitializer() {
  }

  /**
   * Each constructor gets null cast to TLcdDataType, which selects the type-taking constructor
   * rather than the no-argument one that would use the real type.
   */
  static void initializeTypes() {
    new Themes((TLcdDataType) null);
    new TileMatrix((TLcdDataType) null);
    new GetCapabilities((TLcdDataType) null);
    new ThemeDescriptor((TLcdDataType) null);
    new OperationMetadata( (TLcdDataType) null);
    new ResourceCollection( (TLcdDataType) null);
    new ContentsDescriptor( (TLcdDataType) null);
    new DimensionSettings( (TLcdDataType) null);
    new Dimension( (TLcdDataType) null);
    new EncodingInfo( (TLcdDataType) null);
    new ServiceDescriptor( (TLcdDataType) null);
    new LayerDescriptor( (TLcdDataType) null);
    new ResourceLink( (TLcdDataType) null);
    new TileMatrixLimits( (TLcdDataType) null);
    new FeatureInfoResponse( (TLcdDataType) null);
    new TileMatrixSet( (TLcdDataType) null);
    new DimensionNameValue( (TLcdDataType) null);
    new TileResource( (TLcdDataType) null);
    new BinaryPayload( (TLcdDataType) null);
    new Capabilities( (TLcdDataType) null);
    new TileMatrixLimitsSet( (TLcdDataType) null);
  }
}
