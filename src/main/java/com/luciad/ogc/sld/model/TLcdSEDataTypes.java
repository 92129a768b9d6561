/*
 * Builds the Symbology Encoding data model once, in the static initializer that runs when the
 * class is first used, and caches the model and its six types in static fields. The type constants
 * are package-private so the symbolizer classes can use them, while getDataModel is the public
 * entry point that other models depend on.
 */
package com.luciad.ogc.sld.model;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;

/**
 * Provides the data model of the Symbology Encoding symbolizers: an abstract symbolizer type and
 * one type for each standard symbolizer class. Other data models (vendor symbolizers) build on it.
 */
public final class TLcdSEDataTypes {

  /**
   * The name space of Symbology Encoding 1.1.
   */
  private static final String NAMESPACE = "http://www.opengis.net/se";

  private static final TLcdDataModel DATA_MODEL;

  /**
   * Package-private, so the symbolizer classes of this package can pass these types to the
   * ALcdSLDSymbolizer constructor.
   */
  static final TLcdDataType SYMBOLIZER_TYPE;
  static final TLcdDataType LINE_SYMBOLIZER_TYPE;
  static final TLcdDataType POLYGON_SYMBOLIZER_TYPE;
  static final TLcdDataType POINT_SYMBOLIZER_TYPE;
  static final TLcdDataType TEXT_SYMBOLIZER_TYPE;
  static final TLcdDataType RASTER_SYMBOLIZER_TYPE;

  static {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(NAMESPACE);
    // Each concrete type below refers to its super type by the text "SymbolizerType", so the names
    // must match exactly.
    builder.typeBuilder("SymbolizerType").abstractType(true).instanceClass(ALcdSLDSymbolizer.class);
    builder.typeBuilder("LineSymbolizerType").superType("SymbolizerType").instanceClass(TLcdSLDLineSymbolizer.class);
    builder.typeBuilder("PolygonSymbolizerType").superType("SymbolizerType").instanceClass(TLcdSLDPolygonSymbolizer.class);
    builder.typeBuilder("PointSymbolizerType").superType("SymbolizerType").instanceClass(TLcdSLDPointSymbolizer.class);
    builder.typeBuilder("TextSymbolizerType").superType("SymbolizerType").instanceClass(TLcdSLDTextSymbolizer.class);
    builder.typeBuilder("RasterSymbolizerType").superType("SymbolizerType").instanceClass(TLcdSLDRasterSymbolizer.class);
    // The model is created only after all types are declared. The lookups below reuse the
    // builder's type names, so renaming a type means changing both places.
    DATA_MODEL = builder.createDataModel();
    SYMBOLIZER_TYPE = DATA_MODEL.getDeclaredType("SymbolizerType");
    LINE_SYMBOLIZER_TYPE = DATA_MODEL.getDeclaredType("LineSymbolizerType");
    POLYGON_SYMBOLIZER_TYPE = DATA_MODEL.getDeclaredType("PolygonSymbolizerType");
    POINT_SYMBOLIZER_TYPE = DATA_MODEL.getDeclaredType("PointSymbolizerType");
    TEXT_SYMBOLIZER_TYPE = DATA_MODEL.getDeclaredType("TextSymbolizerType");
    RASTER_SYMBOLIZER_TYPE = DATA_MODEL.getDeclaredType("RasterSymbolizerType");
  }

  /**
   * Returns the Symbology Encoding data model.
   */
  public static TLcdDataModel getDataModel() {
    return DATA_MODEL;
  }

  private TLcdSEDataTypes() {
  }
}
