/*
 * Lets the library's point list painter be used wherever a StyledPainter is expected, adding no
 * behavior of its own.
 */
package com.luciad.internal.format.s52.gxy;

import com.luciad.internal.format.s52.StyledPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

/**
 * Default implementation for {@link StyledPainter}.
 */
class DefaultPointListPainter extends TLcdGXYPointListPainter implements StyledPainter {

  DefaultPointListPainter() {
    super();
  }

  /**
   * EdgePainter passes POLYLINE here; each constructor hands its arguments unchanged to the
   * superclass constructor.
   */
  DefaultPointListPainter(int aDefaultMode) {
    super(aDefaultMode);
  }

  DefaultPointListPainter(String aDisplayName) {
    super(aDisplayName);
  }

  DefaultPointListPainter(String aDisplayName, int aDefaultMode) {
    super(aDisplayName, aDefaultMode);
  }
}
