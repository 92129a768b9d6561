package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.view.gxy.ILcdGXYLabelPainter;

/**
 * Label painter that can additionally be configured with a military symbol style.
 */
public interface MilitarySymbolLabelPainter extends ILcdGXYLabelPainter {

  /**
   * Sets the military symbol style this label painter uses.
   */
  void setPainterStyle(ILinMilitarySymbolStyle aStyle);
}
