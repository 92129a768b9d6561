package com.luciad.internal.symbology.labeling.painter;

import com.luciad.internal.view.style.line.PaintedLineStyle;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.Style;
import com.luciad.view.graphics.StyledShapePainter;

import java.awt.Graphics;

/**
 * Styled shape painter that only paints in the flagged pass when its line style is an enabled
 * PaintedLineStyle.
 */
public class LineStylePainter extends StyledShapePainter {

  @Override
  public void setLineStyle(Style pLineStyle) {
    // Clears the style before setting it, so setting the same instance again still goes through a
    // change rather than being treated as unchanged.
    super.setLineStyle(null);
    super.setLineStyle(pLineStyle);
  }

  @Override
  public void paint(Graphics g, int locationIndex, ILcdGXYContext pContext) {
    // With this mode bit set, only paint for an enabled painted line style
    if ((locationIndex & 0x10000000) != 0) {
      if (getLineStyle() instanceof PaintedLineStyle && ((PaintedLineStyle) getLineStyle()).isEnabled()) {
        super.paint(g, locationIndex, pContext);
      }
    } else {
      super.paint(g, locationIndex, pContext);
    }
  }
}
