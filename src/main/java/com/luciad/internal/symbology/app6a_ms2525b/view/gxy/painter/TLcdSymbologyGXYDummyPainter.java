/*
 * Point list painter that draws lines in a fixed magenta/red line style and has no symbology
 * style.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import java.awt.Color;

/**
 * A dummy line painter without a symbology style.
 */
class TLcdSymbologyGXYDummyPainter extends TLcdGXYPointListPainter implements ILcdMS2525bGXYLinePainter {

  public TLcdSymbologyGXYDummyPainter() {
    setLineStyle(new TLcdG2DLineStyle(Color.magenta, 2.0, Color.red, 2.0));
  }

  @Override
  public ILinSymbologyStyle getStyle() {
    // Always null; setDefaultStyle below ignores its argument, so no style can ever be set.
    return null;
  }

  @Override
  public void setDefaultStyle(ILinSymbologyStyle aPainterStyle) {
  }
}
