/*
 * Picks the painters for a layer by looking inside its painter provider. For a TLcdGXYLayer whose
 * provider is a TLcdGXYPainterProvider, the first point list painter wins, then the first icon
 * painter. Any other layer, or one with neither painter, falls back to the superclass. The result
 * always holds at most one painter when found here.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.internal.lucy.style.codec.DefaultLayerPainterSource;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYPainterProvider;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

/**
 * Returns the point list painter or, failing that, the icon painter of a layer,
 * and otherwise falls back to the default painters.
 */
class LayerPainterCodec extends DefaultLayerPainterSource {

  @Override
  public ILcdGXYPainter[] painters(ILcdGXYLayer aLayer) {
    // Other layer types skip the search and go straight to the default painters.
    if (aLayer instanceof TLcdGXYLayer) {
      TLcdGXYPointListPainter pointListPainter = findPointListPainter((TLcdGXYLayer) aLayer);
      // The point list painter has priority even when an icon painter comes earlier in the
      // provider's array.
      if (pointListPainter != null) {
        return new ILcdGXYPainter[]{pointListPainter};
      }
      TLcdGXYIconPainter iconPainter = findIconPainter((TLcdGXYLayer) aLayer);
      if (iconPainter != null) {
        return new ILcdGXYPainter[]{iconPainter};
      }
    }
    return super.painters(aLayer);
  }

  /**
   * Scans the provider's painters in array order and returns the first match, or null when the
   * provider is another type or holds no such painter.
   */
  private static TLcdGXYPointListPainter findPointListPainter(TLcdGXYLayer aGXYLayer) {
    ILcdGXYPainterProvider painter_provider = aGXYLayer.getGXYPainterProvider();
    if (painter_provider instanceof TLcdGXYPainterProvider) {
      TLcdGXYPainterProvider tlcd_painter_provider = (TLcdGXYPainterProvider) painter_provider;
      ILcdGXYPainter[] painters = tlcd_painter_provider.getGXYPainters();
      for (ILcdGXYPainter painter : painters) {
        if (painter instanceof TLcdGXYPointListPainter) {
          return (TLcdGXYPointListPainter) painter;
        }
      }
    }
    return null;
  }

  /**
   * Same scan as the point list search, but for icon painters.
   */
  private static TLcdGXYIconPainter findIconPainter(TLcdGXYLayer aGXYLayer) {
    ILcdGXYPainterProvider painter_provider = aGXYLayer.getGXYPainterProvider();
    if (painter_provider instanceof TLcdGXYPainterProvider) {
      TLcdGXYPainterProvider tlcd_painter_provider = (TLcdGXYPainterProvider) painter_provider;
      ILcdGXYPainter[] painters = tlcd_painter_provider.getGXYPainters();
      for (ILcdGXYPainter painter : painters) {
        if (painter instanceof TLcdGXYIconPainter) {
          return (TLcdGXYIconPainter) painter;
        }
      }
    }
    return null;
  }

}
