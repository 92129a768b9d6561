package com.luciad.internal.lucy.addons.drawing.state;

import com.luciad.lucy.addons.drawing.format.ALcyShapeCodec;
import com.luciad.shape.ILcdShape;

/**
 * Shape codec that tells which shapes it handles: a caller holding several codecs (a composite
 * codec, a filter on storable shapes) asks {@link #canStore(ILcdShape)} or
 * {@link #canRestore(ILcdShape)} before it calls {@link #storeState} or {@link #restoreState}.
 */
public abstract class ShapeCodec extends ALcyShapeCodec {

  /**
   * @param aShape the shape whose state is to be stored
   * @return true if {@link #storeState} can store the state of the given shape
   */
  public abstract boolean canStore(ILcdShape aShape);

  /**
   * @param aShape the shape whose state is to be restored
   * @return true if {@link #restoreState} can restore the state of the given shape
   */
  public abstract boolean canRestore(ILcdShape aShape);
}
