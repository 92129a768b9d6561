/*
 * Shared constants for the format package: format identifier strings, property names for the
 * start, stop and level-switch resolution factors, the bounds and default for those factors, the
 * name and fully qualified class of the default decoders add-on, and identifiers for the layer,
 * model and data source codecs. All are implicitly public static final interface fields.
 */
package com.luciad.internal.lucy.format;

/**
 * This interface holds constants used in the <b>com.luciad.internal.lucy.format</b> package.
 */
public interface FormatConstants {

  // File Formats
  String SHP_FORMAT = "SHPFormat";
  String GML_FORMAT = "GMLFormat";
  String GML2_FORMAT = "GML2Format";
  String GML3_FORMAT = "GML3Format";
  String GML32_FORMAT = "GML32Format";
  String SVG_FORMAT = "SVGFormat";
  String MIF_FORMAT = "MIFFormat";
  String CGM_FORMAT = "CGMFormat";
  String RST_FORMAT = "RstFormat";
  String JAI_FORMAT = "JaiFormat";
  String BIL_FORMAT = "BILFormat";
  String TAB_FORMAT = "TABFormat";
  String TFW_FORMAT = "TFWFormat";
  String DEM_FORMAT = "DEMFormat";
  String DMED_FORMAT = "DMEDFormat";
  String DTED_FORMAT = "DTEDFormat";
  String ETOPO_FORMAT = "ETOPOFormat";
  String CADRG_FORMAT = "CADRGFormat";
  String GEOTIFF_FORMAT = "GeoTIFFFormat";
  String GEOJSON_FORMAT = "GeoJsonFormat";
  String DMED_SHADOW_FORMAT = "DMEDShadowFormat";
  String MTM_FORMAT = "MTMFormat";

  //Special constants
  String DEFAULT_RASTER = "defaultraster";
  String START_RESOLUTION_FACTOR = "startresolutionfactor";
  String STOP_RESOLUTION_FACTOR = "stopresolutionfactor";
  String LEVEL_SWITCH_FACTOR = "levelswitchfactor";

  /**
   * Together with MIN_RESOLUTION_FACTOR, this bounds the resolution factors to 0.0 through 10.0.
   */
  double MAX_RESOLUTION_FACTOR = 10.0;
  double MIN_RESOLUTION_FACTOR = 0.0;

  double DEFAULT_LEVEL_SWITCH_FACTOR = 0.3;

  String DEFAULT_DECODERS_ADDON_NAME = "TLcyDefaultDecodersAddOn.";
  /**
   * Evaluates to "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.", which keeps the
   * trailing dot carried by the name constant.
   */
  String DEFAULT_DECODERS_ADDON_CLASS = "com.luciad.lucy.addons.decoders" + "." + DEFAULT_DECODERS_ADDON_NAME;

  String GXY_LAYER_CODEC = "GXYLayerCodec";
  String LAYER_CODEC = "LayerCodec";
  String MODEL_CODEC = "modelCodec";
  String MODEL_OBJECT_CODEC = "modelObjectCodec";
  String DATA_SOURCE_CODEC = "dataSourceCodec";
}
