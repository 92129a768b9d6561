/*
 * Saves the extent of a bounds shape into a map and writes it back into an editable 2D bounds, so
 * its state can be captured and later reapplied. storeStateImpl records the source model's
 * reference and hands the bounds to PointStateUtil under the given prefix. restoreStateImpl reads
 * that reference back and passes it, with the target model's reference, to PointStateUtil, which
 * updates the shape in place.
 */
package com.luciad.internal.lucy.addons.drawing.shape.codec;

import com.luciad.internal.lucy.addons.drawing.shape.ALinShapeCodecInternal;
import com.luciad.internal.samples.common.undo.PointStateUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

public class BoundsShapeCodec extends ALinShapeCodecInternal {

  /**
   * Prepended to every key this codec writes or reads; a map has to be restored with the same
   * prefix it was stored with, or the keys will not match.
   */
  protected final String prefix;

  /**
   * Creates a new codec instance
   *
   * @param aPrefix the prefix to be used for the keys of the map
   */
  public BoundsShapeCodec(String aPrefix) {
    prefix = aPrefix;
  }

  @Override
  public boolean canStore(ILcdShape aShape) {
    return aShape instanceof ILcdBounds;
  }

  @Override
  public boolean canRestore(ILcdShape aShape) {
    // Restoring needs a 2D editable bounds because the stored values are written into the shape
    // itself, while storing only reads it.
    return aShape instanceof ILcd2DEditableBounds;
  }

  @Override
  public void storeStateImpl(ILcdShape aShape, ILcdModel aSourceModel, Map aMapSFCT) throws IllegalArgumentException {
    aMapSFCT.put(prefix + "sourceModelReference", aSourceModel.getModelReference());
    PointStateUtil.storeBounds(aSourceModel.getModelReference(), (ILcdBounds) aShape, aMapSFCT, prefix);
  }

  @Override
  public void restoreStateImpl(ILcdShape aShape, ILcdModel aTargetModel, Map aMap) throws IllegalArgumentException, TLcdOutOfBoundsException {
    try {
      // This is the reference saved by storeStateImpl; the cast fails if some other type was put
      // under this key.
      ILcdModelReference source_ref = (ILcdModelReference) aMap.get(prefix + "sourceModelReference");
      PointStateUtil.restoreBounds(aMap,
                                   prefix,
                                   source_ref,
                                   aTargetModel.getModelReference(),
                                   (ILcd2DEditableBounds) aShape);
    } catch (TLcdNoBoundsException e1) {
      // A missing-bounds failure is rethrown as the declared TLcdOutOfBoundsException, keeping the
      // original as its cause, so callers handle one exception type.
      TLcdOutOfBoundsException oobe = new TLcdOutOfBoundsException(e1.getMessage());
      oobe.initCause(e1);
      throw oobe;
    }
  }
}
