/*
 * Restricts the composite curve encoding to composite curves that are also rings, storing and
 * restoring their member curves exactly as the parent does; the ring format is passed on as the
 * supplier group.
 */
package com.luciad.internal.lucy.addons.drawing.shape.codec;

import com.luciad.internal.lucy.addons.drawing.format.CompositeRingFormat;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdShape;

public class CompositeRingCodec extends CompositeCurveCodec {

  public CompositeRingCodec(String aPrefix, CompositeRingFormat aCurveShapeSupplierGroup) {
    super(aPrefix, aCurveShapeSupplierGroup);
  }

  @Override
  public boolean canStore(ILcdShape aShape) {
    // Both checks must pass, so a composite curve that is not a ring goes to another codec.
    return super.canStore(aShape) && aShape instanceof ILcdRing;
  }

  @Override
  public boolean canRestore(ILcdShape aShape) {
    return super.canRestore(aShape) && aShape instanceof ILcdRing;
  }
}
