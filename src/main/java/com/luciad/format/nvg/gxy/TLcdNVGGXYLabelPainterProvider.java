/*
 * Picks a label painter for each NVG model element. MIL-STD 2525 coded objects go to a MIL-STD
 * 2525 label painter provider, which is created for the first such object and reused afterwards.
 * Every other object gets the one shared TLcdGXYLabelPainter, bound to it again on each call.
 */
package com.luciad.format.nvg.gxy;

import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.view.gxy.painter.TLcdMS2525bGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.TLcdGXYLabelPainter;

/**
 * Labels the elements of NVG models in GXY views: the MIL-STD 2525 symbols with their modifiers
 * (label painters made for the first symbol), the other shapes with their NVG label.
 */
public class TLcdNVGGXYLabelPainterProvider implements ILcdGXYLabelPainterProvider {

  private TLcdMS2525bGXYLabelPainterProvider fSymbolLabelPainterProvider;
  /**
   * One instance serves every non-symbol object and each call binds it to a new object, so a
   * caller must finish with the returned painter before asking for the next.
   */
  private final TLcdGXYLabelPainter fLabelPainter = new TLcdGXYLabelPainter();

  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    if (aObject instanceof ILcdMS2525bCoded) {
      if (fSymbolLabelPainterProvider == null) {
        fSymbolLabelPainterProvider = new TLcdMS2525bGXYLabelPainterProvider();
      }
      return fSymbolLabelPainterProvider.getGXYLabelPainter(aObject);
    }
    fLabelPainter.setObject(aObject);
    return fLabelPainter;
  }

  @Override
  public Object clone() {
    // The clone starts empty: it shares neither the symbol provider nor the label painter.
    return new TLcdNVGGXYLabelPainterProvider();
  }
}
