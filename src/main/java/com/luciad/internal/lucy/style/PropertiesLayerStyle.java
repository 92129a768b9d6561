package com.luciad.internal.lucy.style;

import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Layer style implemented in terms of properties.
 */
public interface PropertiesLayerStyle extends ILcyLayerStyle {

  /**
   * Returns the internal properties object that holds the style settings.
   *
   * @return the properties object.
   */
  ALcyProperties getProperties();

}
