package com.luciad.internal.lucy.map.lightspeed;

import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;

import java.util.List;

/**
 * An ILcyLayerStyle with an extra method.
 */
public interface CustomizableLayerStyle extends ILcyLayerStyle {

  /**
   * Return the styles used by this layer, and where they are used.
   * @return The styles used by this layer.
   */
  List<TLcyLspCustomizableStyleContext> getStyleContexts();

}
