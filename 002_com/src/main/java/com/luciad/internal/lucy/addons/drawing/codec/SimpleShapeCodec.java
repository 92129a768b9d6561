/*
 * Saves an ILcdBounds shape in a state map under a prefix and restores it into an
 * ILcd2DEditableBounds. Both directions hand the whole shape to e.a in a single call, and the
 * source model reference is saved so that restoring gets both the old and the target reference.
 * TLcdNoBoundsException from the restore is turned into the TLcdOutOfBoundsException that
 * restoreState declares.
 */
package com.luciad.internal.lucy.addons.drawing.codec;

import com.luciad.internal.lucy.addons.drawing.state.ShapeCodec;
import com.luciad.internal.samples.common.m.e;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

public class SimpleShapeCodec extends ShapeCodec {
  protected final String prefix;

  public SimpleShapeCodec( String aPrefix ) {
    prefix = aPrefix;
  }

  @Override
  public boolean canStore(ILcdShape aShape) {
    return aShape instanceof ILcdBounds;
  }

  @Override
  public boolean canRestore(ILcdShape aShape) {
    return aShape instanceof ILcd2DEditableBounds;
  }

  @Override
  public void storeState(ILcdShape aShape, com.luciad.model.ILcdModel aModel, Map aStateMap) throws IllegalArgumentException {
    // Saved first so restoreState can pass it to e.a next to the target reference.
    aStateMap.put(prefix + "sourceModelReference", aModel.getModelReference());

    ILcdBounds lSimpleShape = ( ILcdBounds )aShape;
    // The bounds share the bare prefix with the reference key.
    e.a( aModel.getModelReference(), lSimpleShape, aStateMap, prefix );
  }

  @Override
  public void restoreState(ILcdShape aShape, com.luciad.model.ILcdModel aModel, Map aStateMap) throws IllegalArgumentException, TLcdOutOfBoundsException {
    try {
      ILcdModelReference oldRef = (ILcdModelReference) aStateMap.get(prefix + "sourceModelReference");

      ILcd2DEditableBounds simpleShape = (ILcd2DEditableBounds) aShape;
      // One call both reads the entries and applies them to simpleShape.
      e.a(aStateMap, prefix, oldRef, aModel.getModelReference(), simpleShape);
    } catch (TLcdNoBoundsException ex) {
      TLcdOutOfBoundsException trx = new TLcdOutOfBoundsException(ex.getMessage());
      trx.initCause( ex );
      throw trx;
    }
  }
}
