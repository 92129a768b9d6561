/*
 * Lets the style codec and customizer find a layer's painter provider only when the layer is a
 * HypsometryLayer using one of the three hypsometric painter classes. Every other query, including
 * all label painter and painter queries, returns an empty array.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.style.codec.LayerPainterSource;
import com.luciad.tea.hypsometry.TLcdHypsometricEarthPainter;
import com.luciad.tea.hypsometry.TLcdHypsometricMultilevelRasterPainter;
import com.luciad.tea.hypsometry.TLcdHypsometricRasterPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

class HypsometryPainterProvider implements LayerPainterSource {
  @Override
  public ILcdGXYLabelPainter[] labelPainters(ILcdGXYLayer aLayer) {
    return new ILcdGXYLabelPainter[0];
  }

  @Override
  public ILcdGXYLabelPainterProvider[] labelPainterProviders(ILcdGXYLayer aLayer) {
    return new ILcdGXYLabelPainterProvider[0];
  }

  @Override
  public ILcdGXYPainter[] painters(ILcdGXYLayer aLayer) {
    return new ILcdGXYPainter[0];
  }

  @Override
  public ILcdGXYPainterProvider[] painterProviders(ILcdGXYLayer aLayer) {
    if (aLayer instanceof HypsometryLayer) {
      ILcdGXYPainterProvider painterProvider = ((HypsometryLayer) aLayer).getGXYPainterProvider();
      // A HypsometryLayer with any other painter provider, or with none, is reported as having no
      // painter providers.
      if (painterProvider instanceof TLcdHypsometricRasterPainter ||
          painterProvider instanceof TLcdHypsometricMultilevelRasterPainter ||
          painterProvider instanceof TLcdHypsometricEarthPainter) {
        return new ILcdGXYPainterProvider[]{painterProvider};
      }
    }
    return new ILcdGXYPainterProvider[0];
  }
}
