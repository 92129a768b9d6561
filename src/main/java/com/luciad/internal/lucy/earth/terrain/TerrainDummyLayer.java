package com.luciad.internal.lucy.earth.terrain;

import com.luciad.view.gxy.ILcdGXYLayer;

import java.beans.PropertyChangeEvent;

/**
 * A dummy layer with a type that may hold a GXY layer.
 */
public interface TerrainDummyLayer extends GXYLayerHolder {

  /**
   * These values are compared with == in TerrainLayerBridge, so each type must keep its own
   * distinct value.
   */
  public static final int TYPE_PLAIN = 1;
  public static final int TYPE_TILESET = 2;
  public static final int TYPE_TERRAIN = 3;

  public int getType();

  public void setType(int aType);

  public void setLayer(ILcdGXYLayer aLayer);

  @Override
  public ILcdGXYLayer getLayer();

  /**
   * Lets other classes fire events on this layer's behalf.
   */
  public void firePropertyChangeEvent(PropertyChangeEvent aPropertyChangeEvent);
}
