/*
 * Claims every shape list for storing and restoring, yet both state methods throw
 * IllegalArgumentException, so no shape list state is ever written or read through this class.
 */
package com.luciad.internal.lucy.addons.drawing.shape.codec;

import com.luciad.internal.lucy.addons.drawing.shape.ALinShapeCodecInternal;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

public class ShapeListCodec extends ALinShapeCodecInternal {

  @Override
  public boolean canStore(ILcdShape aShape) {
    // Any ILcdShapeList matches, so picking this codec leads to the exception thrown below.
    return aShape instanceof ILcdShapeList;
  }

  @Override
  public boolean canRestore(ILcdShape aShape) {
    return aShape instanceof ILcdShapeList;
  }

  @Override
  public void storeStateImpl(ILcdShape aShape, ILcdModel aSourceModel, Map aMap) throws IllegalArgumentException {
    throw new IllegalArgumentException("Method should never be called, despite the fact the canStore method returned true");
  }

  @Override
  public void restoreStateImpl(ILcdShape aShape, ILcdModel aTargetModel, Map aMap) throws IllegalArgumentException, TLcdOutOfBoundsException {
    throw new IllegalArgumentException("Method should never be called, despite the fact the canRestore method returned true");
  }
}
