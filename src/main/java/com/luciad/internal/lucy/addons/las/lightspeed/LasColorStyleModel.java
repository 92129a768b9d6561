/*
 * Fills the inherited static lookup maps with translated descriptions and display names for the
 * LAS color modes when the class is first loaded, and translates the color mode label. Instances
 * only forward the style model to the superclass and supply a message whose wording depends on a
 * layer count.
 */
package com.luciad.internal.lucy.addons.las.lightspeed;

import com.luciad.internal.samples.lightspeed.lidar.LidarColorModeProperties;
import com.luciad.internal.samples.lightspeed.lidar.LidarStyleModel;
import com.luciad.lucy.util.language.TLcyLang;

import java.text.MessageFormat;

/**
 * Color style settings for LAS layers, with translated names and descriptions of the color modes.
 */
public class LasColorStyleModel extends LidarColorModeProperties {

  /**
   * Picks the singular pattern only for exactly one layer, so 0 and 2 both use the plural; for 3
   * the result reads "Could not be applied to 3 layers".
   */
  protected String getUnsupportedLayersMessage(int aNumberOfLayers) {
    MessageFormat formatter = new MessageFormat(
        aNumberOfLayers == 1
        ? TLcyLang.getString("Could not be applied to {0} layer")
        : TLcyLang.getString("Could not be applied to {0} layers"));
    return formatter.format(new Object[]{aNumberOfLayers});
  }

  static {
    sColorModeDescriptions.put("Color", TLcyLang.getString("Use the colors from the LAS file."));
    sColorModeDescriptions.put("Height", TLcyLang.getString("A color gradient is fitted to the height range of all the LAS layers."));
    sColorModeDescriptions.put("Classification", TLcyLang.getString("Color according to the classification (water, vegetation ...)."));
    sColorModeDescriptions.put("Intensity", TLcyLang.getString("Gray-scale that matches the strength of the laser pulse return. Brighter means stronger returns."));
    sColorModeDescriptions.put("NIR", TLcyLang.getString("Color gradient for the infrared intensity (dark blue, purple, orange, white). Brighter means more intense."));

    // The null key stands for no explicit mode and is shown as the automatic choice.
    sColorModeNames.put(null, TLcyLang.getString("Automatic"));
    sColorModeNames.put("Color", TLcyLang.getString("Color"));
    sColorModeNames.put("Height", TLcyLang.getString("Height"));
    sColorModeNames.put("Classification", TLcyLang.getString("Classification"));
    sColorModeNames.put("Intensity", TLcyLang.getString("Intensity"));
    sColorModeNames.put("NIR", TLcyLang.getString("Infrared"));

    // Replaces the label with its translation; this runs once, at class initialization.
    sColorModeLabel = TLcyLang.getString(sColorModeLabel);
  }

  public LasColorStyleModel(LidarStyleModel aStyleModel) {
    super(aStyleModel);
  }
}
