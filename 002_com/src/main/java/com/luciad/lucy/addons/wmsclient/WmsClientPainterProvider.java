/*
 * Supplies the plain, untiled WMS painter for a layer. Each call to createPainterProvider returns
 * a new WMSGXYPainterProvider, and the layer is reported as neither tiled nor transparent.
 */
package com.luciad.lucy.addons.wmsclient;

import com.luciad.internal.lucy.addons.wmsclient.AbstractWmsPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.wms.client.gxy.WMSGXYPainterProvider;

class WmsClientPainterProvider extends AbstractWmsPainterProvider {

  @Override
  public ILcdGXYPainterProvider createPainterProvider(ILcdGXYLayer layer) {
    return new WMSGXYPainterProvider();
  }

  @Override
  public boolean isTiled() {
    return false;
  }

  @Override
  public boolean isTransparent() {
    return false;
  }

  @Override
  public boolean isPainterProvider(ILcdGXYPainterProvider painterProvider) {
    return painterProvider instanceof WMSGXYPainterProvider;
  }

  /**
   * Opacity is read and written on the inner WMS painter, not on the provider itself. The cast
   * succeeds only for providers that isPainterProvider accepts; any other type throws
   * ClassCastException.
   */
  @Override
  public void setOpacity(ILcdGXYPainterProvider painterProvider, float opacity) {
    ((WMSGXYPainterProvider) painterProvider).getWMSPainter().setOpacity(opacity);
  }

  @Override
  public float getOpacity(ILcdGXYPainterProvider painterProvider) {
    return ((WMSGXYPainterProvider) painterProvider).getWMSPainter().getOpacity();
  }
}
