/*
 * Picks a painter for each NVG model element. MIL-STD 2525 coded objects go to a MIL-STD 2525
 * painter provider, which is created for the first such object and reused afterwards. Every other
 * object is handed to the shape painter's own getGXYPainter.
 */
package com.luciad.format.nvg.gxy;

import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.view.gxy.painter.TLcdMS2525bGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYShapePainter;

/**
 * Paints the elements of NVG models in GXY views: the MIL-STD 2525 symbols with the MIL-STD 2525
 * painters (made for the first symbol), the other shapes with a shape painter.
 */
public class TLcdNVGGXYPainterProvider implements ILcdGXYPainterProvider<ILcdGXYPainter> {

  private TLcdMS2525bGXYPainterProvider fSymbolPainterProvider;
  private final TLcdGXYShapePainter fShapePainter = new TLcdGXYShapePainter();

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    if (aObject instanceof ILcdMS2525bCoded) {
      if (fSymbolPainterProvider == null) {
        fSymbolPainterProvider = new TLcdMS2525bGXYPainterProvider();
      }
      return fSymbolPainterProvider.getGXYPainter(aObject);
    }
    return fShapePainter.getGXYPainter(aObject);
  }

  @Override
  public Object clone() {
    // The clone gets its own shape painter, and the lazily made symbol provider is not carried
    // over.
    return new TLcdNVGGXYPainterProvider();
  }
}
