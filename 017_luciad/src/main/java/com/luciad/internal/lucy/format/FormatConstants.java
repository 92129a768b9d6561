/*
 * Holds shared string constants naming the file type bundles, property keys for the raster
 * level-of-detail factors with their numeric defaults, and name parts used to build decoder add-on
 * ids. As interface fields they are all implicitly public, static and final.
 */
package com.luciad.internal.lucy.format;

/**
 * Bundle id's and prefixes, and
 * keys for the properties of the various file type addons.
 */
public interface FormatConstants {
  //////////////////////////////////////////////////////////////
  //
  // Constants for the file type bundle id's
  //
  //////////////////////////////////////////////////////////////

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

  //////////////////////////////////////////////////////////////
  //
  // Various properties keys for the file types
  //
  //////////////////////////////////////////////////////////////


  // default preferences

  String DEFAULT_RASTER = "defaultraster";

  String START_RESOLUTION_FACTOR = "startresolutionfactor";
  String STOP_RESOLUTION_FACTOR = "stopresolutionfactor";
  String LEVEL_SWITCH_FACTOR = "levelswitchfactor";

  /**
   * Fallbacks for the three factor keys just above, in the same order. They are doubles, so the
   * literals 10 and 0 widen to 10.0 and 0.0.
   */
  double DEFAULT_START_RESOLUTION_FACTOR = 10;
  double DEFAULT_STOP_RESOLUTION_FACTOR = 0;
  double DEFAULT_LEVEL_SWITCH_FACTOR = 0.3;

  // Format codecs

  String ADDON_PREFIX = "TLcyDefaultDecodersAddOn.";
  /**
   * Joined at compile time, so the UID prefix ends with the add-on prefix and its trailing dot.
   * Appending a codec name such as MODEL_CODEC then yields a dotted id ending in "modelCodec".
   */
  String UID_PREFIX = "com.luciad.lucy.addons.decoders." + ADDON_PREFIX;
  String GXY_LAYER_CODEC = "GXYLayerCodec";
  String GL_LAYER_CODEC = "GLLayerCodec";
  String LAYER_CODEC = "LayerCodec";
  String MODEL_CODEC = "modelCodec";
  String MODEL_OBJECT_CODEC = "modelObjectCodec";
  String DATA_SOURCE_CODEC = "dataSourceCodec";
}
