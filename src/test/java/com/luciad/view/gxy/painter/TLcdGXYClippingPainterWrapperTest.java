/*
 * Builds a clipping painter wrapper from a provider that returns no painter, then clones it before
 * any object is set. The clone must not be null.
 */
package com.luciad.view.gxy.painter;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.luciad.model.TLcdVectorModel;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import org.junit.jupiter.api.Test;

/**
 * A wrapper built from a painter provider can be cloned before any object was set.
 */
class TLcdGXYClippingPainterWrapperTest {

  @Test
  void wrapperWithoutDelegateYetCanBeCloned() {
    ILcdGXYPainterProvider provider = new ILcdGXYPainterProvider() {
      @Override
      public ILcdGXYPainter getGXYPainter(Object aObject) {
        // No delegate painter ever exists, so the clone has to cope without one.
        return null;
      }

      @Override
      public Object clone() {
        // The provider holds no state, so its clone is the same instance.
        return this;
      }
    };
    assertNotNull(new TLcdGXYClippingPainterWrapper(provider, new TLcdVectorModel()).clone());
  }
}
