package com.luciad.internal.lucy.style;

import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.view.ILcdLayer;

/**
 * A {@link StyledLayer} holds and manages style defined by an instance of the class {@link ILcyLayerStyle}
 */
public interface StyledLayer extends ILcdLayer {

  /**
   * An instance of {@link ILcyLayerStyle} or its sub-interfaces (see {@link PropertiesLayerStyle}).
   */
  ILcyLayerStyle getStyle();

  /**
   * Invalidates this layer.
   */
  void invalidate();
}
