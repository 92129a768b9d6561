/*
 * Symbol painter for MGCP. It hands label work to a PlaceholderLabelPainter, leaves no spacing
 * between labels, and rejects text labels along a line.
 */
package com.luciad.internal.symbology.mgcp.view.gxy.painter;

import com.luciad.internal.symbology.common.context.ViewDependentInfo;
import com.luciad.internal.symbology.common.view.canvas.SymbolCanvas;
import com.luciad.internal.symbology.generic.painter.AbstractSymbolPainter;
import com.luciad.internal.symbology.generic.painter.SymbolPainterSource;
import com.luciad.internal.symbology.pin.painter.PlaceholderLabelPainter;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.L;

public class MgcpPainter extends AbstractSymbolPainter<String, L, SymbolCanvas, ViewDependentInfo> {

  public MgcpPainter(ViewDependentInfo style, SymbolPainterSource<String, L, SymbolCanvas, ViewDependentInfo> factory) {
    super(style, factory, new PlaceholderLabelPainter());
  }

  /**
   * No gap is reserved around labels in either orientation.
   */
  @Override
  protected double labelSpacing(boolean vertical) {
    return 0;
  }

  /**
   * Throws UnsupportedOperationException on every call, so callers must not route line text
   * through this painter.
   */
  @Override
  public void drawLabel(String text, ILcdPoint start, ILcdPoint end, double modelLength) {
    throw new UnsupportedOperationException("text is not supported by MGCP");
  }
}
