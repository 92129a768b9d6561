/*
 * Supplies tiled WMS painting. Each layer gets a new TiledWMSPainter, which serves as its own
 * painter provider, and the layer is reported as tiled. Transparency is fixed at construction; the
 * earth add-on passes its tiled.default preference, which is true when unset. Opacity goes
 * straight to the painter, so the casts need a provider accepted by isPainterProvider.
 */
package com.luciad.lucy.addons.wmsclient.earth;

import com.luciad.internal.lucy.addons.wmsclient.AbstractWmsPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.wms.client.gxy.tiled.TiledWMSPainter;

class TiledWmsPainterProvider extends AbstractWmsPainterProvider {

  private boolean transparent;

  TiledWmsPainterProvider(boolean transparent) {
    this.transparent = transparent;
  }

  @Override
  public ILcdGXYPainterProvider createPainterProvider(ILcdGXYLayer layer) {
    return new TiledWMSPainter();
  }

  @Override
  public boolean isTiled() {
    return true;
  }

  @Override
  public boolean isTransparent() {
    return transparent;
  }

  @Override
  public boolean isPainterProvider(ILcdGXYPainterProvider painterProvider) {
    return painterProvider instanceof TiledWMSPainter;
  }

  @Override
  public void setOpacity(ILcdGXYPainterProvider painterProvider, float opacity) {
    ((TiledWMSPainter) painterProvider).setOpacity(opacity);
  }

  @Override
  public float getOpacity(ILcdGXYPainterProvider painterProvider) {
    return ((TiledWMSPainter) painterProvider).getOpacity();
  }
}
