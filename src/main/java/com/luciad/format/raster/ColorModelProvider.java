package com.luciad.format.raster;

import java.awt.image.ColorModel;
import java.util.Properties;

/**
 * Provides a color model and allows configuring it.
 */
public interface ColorModelProvider {

  /**
   * Returns the color model this provider supplies; configure takes key/value settings that shape
   * it.
   */
  ColorModel getColorModel();

  /**
   * Configures the model.
   *
   * @param parameters the parameters.
   * @param key the key.
   * @param value the value.
   * @throws IllegalArgumentException in case an invalid value is being
   * specified.
   */
  void configure(Properties parameters, String key, String value) throws IllegalArgumentException;

}
