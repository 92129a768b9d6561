package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Simple wrapper around the <code>TLinSymbologyGXYLabelPainter</code> that enables anti-aliasing during rendering.
 */
public class TLcdAntiAliasedSymbologyGXYLabelPainter extends TLinSymbologyGXYLabelPainter {
  /**
   * Anti-aliasing applies only to this label; the caller's hints are restored afterwards.
   */
  @Override
  public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // enable anti-aliasing, then delegate to default implementation
    Graphics2D g2d = (Graphics2D) aGraphics;
    // Keep a copy of the hints so the finally block can put them back even if painting throws.
    RenderingHints rendering_hints = g2d.getRenderingHints();
    try {
      g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON );

      super.paintLabel( aGraphics, aMode, aGXYContext);
    } finally {
      // reinstate previous rendering hints
      g2d.setRenderingHints( rendering_hints );
    }
  }
}
