/*
 * Builds the properties used to configure raster layers for one format. loadDefaultProperties
 * derives a property key from the format prefix and the multilevel/elevation flags, reads the
 * defaults file that key names (or starts from empty properties), and then, for multilevel layers,
 * calls copyPainterProperties to overwrite the painter factors with any values found in the given
 * properties.
 */
package com.luciad.internal.lucy.format;

import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;

/**
 * Loads default properties for raster layers. Multilevel painter properties found in the given properties
 * override the ones from the default properties file.
 */
public class RasterLayerDefaults {

  private static final String rasterLayerCodecName = "rasterGXYLayerCodec";
  private static final String multilevelRasterLayerCodecName = "multilevelRasterGXYLayerCodec";

  private static final String defaultPropertiesName = "defaultProperties";
  private static final String defaultElevationPropertiesName = "defaultElevationProperties";

  private static final String multilevelPainterPrefix = "multilevelrasterpainter";
  private static final String startResolutionFactorKey = "startresolutionfactor";
  private static final String stopResolutionFactorKey = "stopresolutionfactor";
  private static final String levelSwitchFactorKey = "levelswitchfactor";

  private static final String startResolutionFactorPath = "layer.multilevelRasterPainter.startResolutionFactor";
  private static final String stopResolutionFactorPath = "layer.multilevelRasterPainter.stopResolutionFactor";
  private static final String levelSwitchFactorPath = "layer.multilevelRasterPainter.levelSwitchFactor";

  public static ALcyProperties loadDefaultProperties(String aFormatPrefix, ALcyProperties aProps, boolean aMultilevel, boolean aElevation) {
    // The key has four combinations; for example, prefix "fmt.", multilevel and elevation give
    // "fmt.multilevelRasterGXYLayerCodec.defaultElevationProperties".
    String default_properties_string = (aMultilevel ? multilevelRasterLayerCodecName : rasterLayerCodecName) + "." + (aElevation ? defaultElevationPropertiesName : defaultPropertiesName);
    String default_properties_file = aProps.getString(aFormatPrefix + default_properties_string, null);
    ALcyProperties default_properties;
    // If the key is missing, the result starts as empty string properties instead of failing, so
    // only the copied painter values can end up in it.
    if (default_properties_file != null) {
      default_properties = LcyPropertyUtils.readConfigFile(default_properties_file);
    } else {
      default_properties = new TLcyStringProperties();
    }
    // now copy any painter specific properties from the given properties
    if (aMultilevel) {
      copyPainterProperties(aFormatPrefix, aProps, default_properties);
    }
    return default_properties;
  }

  /**
   * Writes into aDefaultsSFCT, overwriting any value the defaults file already had for the same
   * path.
   */
  public static void copyPainterProperties(String aFormatPrefix, ALcyProperties aProps, ALcyProperties aDefaultsSFCT) {
    String multilevel_painter_prefix = aFormatPrefix + multilevelPainterPrefix + ".";
    // The -1 default marks an absent key, so a stored value of exactly -1 is also skipped.
    double start = aProps.getDouble(multilevel_painter_prefix + startResolutionFactorKey, -1.);
    double stop = aProps.getDouble(multilevel_painter_prefix + stopResolutionFactorKey, -1.);
    double level_switch = aProps.getDouble(multilevel_painter_prefix + levelSwitchFactorKey, -1.);

    if (start != -1.0) {
      // The value moves from a lowercase key under the format prefix to a fixed camel-case layer
      // path, stored as a string; for example, 2.0 becomes "2.0".
      aDefaultsSFCT.putString(startResolutionFactorPath, Double.toString(start));
    }
    if (stop != -1.0) {
      aDefaultsSFCT.putString(stopResolutionFactorPath, Double.toString(stop));
    }
    if (level_switch != -1.0) {
      aDefaultsSFCT.putString(levelSwitchFactorPath, Double.toString(level_switch));
    }
  }
}
