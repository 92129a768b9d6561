/*
 * Supplies a WMS proxy painter for GXY layers, marked neither tiled nor default. It also stores
 * and reads transparency on that painter's delegate raster painter.
 */
package com.luciad.lucy.addons.wmsclient;

import com.luciad.internal.lucy.addons.wmsclient.WmsTransparencyHolder;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.wms.client.gxy.TLcdWMSProxyGXYPainter;

class WmsPainterProvider extends WmsTransparencyHolder {

  @Override
  public ILcdGXYPainterProvider getPainterProvider(ILcdGXYLayer aLayer) {
    // A new painter is created on every call, so layers never share painter state.
    return new TLcdWMSProxyGXYPainter();
  }

  @Override
  public boolean isTiled() {
    return false;
  }

  @Override
  public boolean isDefault() {
    return false;
  }

  @Override
  public boolean isApplicable(ILcdGXYPainterProvider aPainterProvider) {
    // Only WMS proxy painters are accepted, which keeps the casts in the transparency methods
    // valid.
    return aPainterProvider instanceof TLcdWMSProxyGXYPainter;
  }

  /**
   * The painter must be a TLcdWMSProxyGXYPainter, as checked by isApplicable; any
   * other type fails the cast.
   */
  @Override
  public void setTransparency(ILcdGXYPainterProvider aPainterProvider, float aTransparency) {
    ((TLcdWMSProxyGXYPainter) aPainterProvider).getDelegateRasterPainter().setTransparency(aTransparency);
  }

  /**
   * Reads the same delegate raster painter that setTransparency writes, so the value set is the
   * value returned.
   */
  @Override
  public float getTransparency(ILcdGXYPainterProvider aPainterProvider) {
    return ((TLcdWMSProxyGXYPainter) aPainterProvider).getDelegateRasterPainter().getTransparency();
  }
}
