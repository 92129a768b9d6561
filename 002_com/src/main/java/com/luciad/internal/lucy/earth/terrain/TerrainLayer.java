/*
 * View layer that also reports a numeric type, accepts a layer level and an attached GXY layer,
 * and can fire property-change events.
 */
package com.luciad.internal.lucy.earth.terrain;

import java.beans.PropertyChangeEvent;

public interface TerrainLayer extends ViewLayer
{
  public static final int TYPE_1 = 1;
  public static final int TYPE_2 = 2;
  public static final int TYPE_3 = 3;

  int getType();

  void setLayerLevel(int aLevel);

  void attachLayer(com.luciad.view.gxy.ILcdGXYLayer aLayer);

  @Override
  com.luciad.view.gxy.ILcdGXYLayer getLayer();

  void firePropertyChangeEvent(PropertyChangeEvent aEvent);
}
