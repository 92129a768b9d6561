/*
 * Checks that class-based lookups still find the subclass painter when it was registered before
 * its base class's painter.
 */
package com.luciad.view.gxy;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

import org.junit.jupiter.api.Test;

class TLcdGXYPainterProviderTest {

  /**
   * An empty subclass whose only role is to be a more specific class than TLcdXYPoint.
   */
  private static class SubPoint extends TLcdXYPoint {
  }

  @Test
  void subclassPainterRegisteredFirstIsFoundAfterABaseClassLookup() {
    TLcdGXYIconPainter subPainter = new TLcdGXYIconPainter();
    TLcdGXYIconPainter basePainter = new TLcdGXYIconPainter();
    TLcdGXYPainterProvider provider = new TLcdGXYPainterProvider();
    provider.registerGXYPainterForClass(SubPoint.class, subPainter);
    provider.registerGXYPainterForClass(TLcdXYPoint.class, basePainter);

    // The base class is looked up first, and the subclass lookup after it must still return the
    // subclass painter rather than the base painter.
    assertSame(basePainter, provider.getGXYPainter(new TLcdXYPoint()));
    assertSame(subPainter, provider.getGXYPainter(new SubPoint()));
  }
}
