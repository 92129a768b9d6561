/*
 * Adapts a codec and one fixed shape to the m.c interface, so that storing and restoring state on
 * a model both go through the codec for that shape.
 */
package com.luciad.internal.lucy.addons.drawing.interaction;

import com.luciad.shape.ILcdShape;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

class DrawingStateHandler implements com.luciad.internal.samples.common.m.c {
  final com.luciad.lucy.addons.drawing.format.c converter;
  final ILcdShape shape;

  DrawingStateHandler(com.luciad.lucy.addons.drawing.format.c aConverter, ILcdShape aShape) {
    converter = aConverter;
    shape = aShape;
  }

  @Override
  public void storeState(Map aOutState, com.luciad.model.ILcdModel aModel) throws com.luciad.internal.samples.common.m.d {
    converter.storeState(shape, aModel, aOutState);
  }

  @Override
  public void restoreState(Map aInState, com.luciad.model.ILcdModel aModel) throws com.luciad.internal.samples.common.m.d {
    try {
      // The codec's TLcdOutOfBoundsException is rethrown as m.d with the same message and cause,
      // so callers only handle m.d; storeState does no such wrapping.
      converter.restoreState(shape, aModel, aInState);
    } catch (TLcdOutOfBoundsException e) {
      throw new com.luciad.internal.samples.common.m.d(e.getMessage(), e);
    }
  }
}
