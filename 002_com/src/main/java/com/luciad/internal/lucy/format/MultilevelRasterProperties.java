package com.luciad.internal.lucy.format;

import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Utility class to read/copy properties for multilevel raster layers.
 */
public class MultilevelRasterProperties {

  private static final String RASTER_CODEC_KEY = "rasterGXYLayerCodec";
  private static final String MULTILEVEL_CODEC_KEY = "multilevelRasterGXYLayerCodec";
  private static final String DEFAULT_PROPERTIES_KEY = "defaultProperties";
  private static final String DEFAULT_ELEVATION_PROPERTIES_KEY = "defaultElevationProperties";
  private static final String MULTILEVEL_PAINTER_KEY = "multilevelrasterpainter";
  private static final String START_RESOLUTION_FACTOR_KEY = "startresolutionfactor";
  private static final String STOP_RESOLUTION_FACTOR_KEY = "stopresolutionfactor";
  private static final String LEVEL_SWITCH_FACTOR_KEY = "levelswitchfactor";

  private static final String START_RESOLUTION_FACTOR_PROPERTY = "layer.multilevelRasterPainter.startResolutionFactor";
  private static final String STOP_RESOLUTION_FACTOR_PROPERTY = "layer.multilevelRasterPainter.stopResolutionFactor";
  private static final String LEVEL_SWITCH_FACTOR_PROPERTY = "layer.multilevelRasterPainter.levelSwitchFactor";

  /**
   * @param aKey                the prefix key
   * @param aProperties         the properties
   * @param aProcessJ2k         <code>true</code> for a multilevel raster, otherwise <code>false</code>
   * @param aHasZDataCapability <code>true</code> if the data has an associated Z-dimension, otherwise <code>false</code>
   * @return the default layer properties
   */
  public static ALcyProperties loadMultilevelProperties(String aKey, ALcyProperties aProperties, boolean aProcessJ2k, boolean aHasZDataCapability) {
    // Key is chosen from two flags, e.g. multilevel with Z data gives
    // "multilevelRasterGXYLayerCodec.defaultElevationProperties", appended to aKey.
    String lRasterCodecKey = (aProcessJ2k ? MULTILEVEL_CODEC_KEY : RASTER_CODEC_KEY) + '.' +
                            (aHasZDataCapability ? DEFAULT_ELEVATION_PROPERTIES_KEY
                                                 : DEFAULT_PROPERTIES_KEY);
    // Missing key yields null, which leads to an empty properties object.
    String lProperties = aProperties.getString(aKey + lRasterCodecKey, null);
    ALcyProperties properties;
    if (lProperties != null) {
      properties = com.luciad.internal.lucy.util.properties.PropertiesStrings.parse(lProperties);
    } else {
      properties = new com.luciad.lucy.util.properties.TLcyStringProperties();
    }

    // Only multilevel rasters get the painter factors copied.
    if ( aProcessJ2k ){
      copyMultilevelProperties(aKey,aProperties,properties);
    }
    return properties;
  }

  /**
   * Utility method to copy the multilevel properties from an abstract properties
   * object to the other.
   *
   * @param aKey                the prefix key
   * @param aSourceProperties the old properties (with the key,multilevelrasterpainter.startresolutionfactor,value)
   * @param aTargetProperties the new propeties (with the key,layer.multilevelRasterPainter.startResolutionFactor)
   */
  public static void copyMultilevelProperties(String aKey, ALcyProperties aSourceProperties, ALcyProperties aTargetProperties){
    String lMultilevelPainterKey = aKey + MULTILEVEL_PAINTER_KEY + '.';
    // -1.0 marks an absent key; a stored value of exactly -1 is treated as absent too.
    double lStartResolutionFactor = aSourceProperties.getDouble(lMultilevelPainterKey + START_RESOLUTION_FACTOR_KEY,-1.0);
    double lStopResolutionFactor = aSourceProperties.getDouble(lMultilevelPainterKey + STOP_RESOLUTION_FACTOR_KEY, -1.0);
    double lLevelSwitchFactor = aSourceProperties.getDouble(lMultilevelPainterKey + LEVEL_SWITCH_FACTOR_KEY,-1.0);
    // Only factors that are present are written; existing target values stay otherwise.
    if ( lStartResolutionFactor != -1){
      aTargetProperties.putString(START_RESOLUTION_FACTOR_PROPERTY, Double.toString(lStartResolutionFactor));
    }
    if ( lStopResolutionFactor != -1){
      aTargetProperties.putString(STOP_RESOLUTION_FACTOR_PROPERTY, Double.toString(lStopResolutionFactor));
    }
    if ( lLevelSwitchFactor != -1){
      aTargetProperties.putString(LEVEL_SWITCH_FACTOR_PROPERTY, Double.toString(lLevelSwitchFactor));
    }
  }

}
