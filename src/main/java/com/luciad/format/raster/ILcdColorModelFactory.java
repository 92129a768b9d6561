package com.luciad.format.raster;

import java.awt.image.ColorModel;
import java.util.Properties;

/**
 * Interface to create a {@code ColorModel} and to init from properties.
 * @see ALcdColorModelFactory
 */
public interface ILcdColorModelFactory {

  /**
   * Factory method for creating a color model. Implementation should return a new instance each time.
   * @return a new color model instance
   */
  ColorModel createColorModel();

  /**
   * Read properties from the properties object.
   * @param aProperties properties to init colormodel
   * @param aPrefix  key prefix used to extract color model properties from the {@code Properties} object
   * @param aDefaultValue default grey color value used when lut index is undefined or null
   * @throws IllegalArgumentException if an invalid property is encountered, that is, one that does not describe a valid color model.
   */
  void loadProperties( Properties aProperties, String aPrefix, String aDefaultValue ) throws IllegalArgumentException;

}
