package com.luciad.internal.lucy.layer;

import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.view.ILcdLayer;

/**
 * A Layer whose contents can be invalidated and which exposes the StyleSource behind it through
 * getMap.
 */
public interface RepaintableView extends ILcdLayer {

  ILcyLayerStyle getMap();

  /**
   * Invalidates the contents of this layer.
   */
  void invalidate();

}
