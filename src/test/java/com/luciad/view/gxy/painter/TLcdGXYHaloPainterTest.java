/*
 * Clones a halo painter built on a painter provider before any painter was fetched from it, and
 * checks that the clone is a separate object.
 */
package com.luciad.view.gxy.painter;

import static org.junit.jupiter.api.Assertions.assertNotSame;

import com.luciad.view.gxy.ILcdGXYPainterProvider;
import org.junit.jupiter.api.Test;

/**
 * A halo painter built on a painter provider can be cloned before any painter was retrieved.
 */
class TLcdGXYHaloPainterTest {

  @Test
  void clonesAProviderBasedHaloPainterBeforeAnyPainterWasRetrieved() {
    // The cast picks the constructor that takes a painter provider, with an icon painter as that
    // provider.
    TLcdGXYHaloPainter painter = new TLcdGXYHaloPainter((ILcdGXYPainterProvider) new TLcdGXYIconPainter());
    assertNotSame(painter, painter.clone());
  }
}
