/*
 * Callback whose run sets the given GXY layer's visibility to the value fixed at construction, so
 * one instance can be applied to many layers.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.view.gxy.a.a_2;

class LayerVisibilitySetter implements a_2 {
  final boolean visible;
  final TerrainViewLinker owner;

  LayerVisibilitySetter(TerrainViewLinker aOwner, boolean aVisible) {
    this.owner = aOwner;
    this.visible = aVisible;
  }

  @Override
  public void run(com.luciad.view.gxy.ILcdGXYLayer iLcdGXYLayer) {
    iLcdGXYLayer.setVisible(this.visible);
  }
}
