/*
 * Saves a north arrow point's location into a map under a prefix and applies it back. The point
 * goes through PointStateUtil with the source model reference stored beside it, and restore passes
 * both that reference and the target model's reference before moving it in 3D.
 */
package com.luciad.internal.lucy.addons.drawing.shape.codec;

import com.luciad.internal.lucy.addons.drawing.shape.ALinShapeCodecInternal;
import com.luciad.internal.lucy.addons.drawing.shape.NorthArrowPoint;
import com.luciad.internal.samples.common.undo.PointStateUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

public class NorthArrowPointCodec extends ALinShapeCodecInternal {

  /**
   * Prepended to each key; point keys use it directly, with no extra sub-prefix.
   */
  protected final String prefix;

  public NorthArrowPointCodec(String aPrefix) {
    prefix = aPrefix;
  }

  @Override
  public boolean canStore(ILcdShape aShape) {
    return aShape instanceof NorthArrowPoint;
  }

  @Override
  public boolean canRestore(ILcdShape aShape) {
    return aShape instanceof NorthArrowPoint;
  }

  @Override
  public void storeStateImpl(ILcdShape aShape, ILcdModel aSourceModel, Map aMap) throws IllegalArgumentException {
    // Saved so the restore step knows which reference the stored point is expressed in.
    aMap.put(prefix + "sourceModelReference", aSourceModel.getModelReference());
    PointStateUtil.storePointState(aSourceModel.getModelReference(), (NorthArrowPoint) aShape, aMap, prefix);
  }

  @Override
  public void restoreStateImpl(ILcdShape aShape, ILcdModel aTargetModel, Map aMap) throws IllegalArgumentException, TLcdOutOfBoundsException {
    ILcdModelReference sourceModelReference = (ILcdModelReference) aMap.get(prefix + "sourceModelReference");
    ILcdPoint restoredPoint = PointStateUtil.restorePointState(aMap, prefix, sourceModelReference, aTargetModel.getModelReference());
    NorthArrowPoint northArrowPointShape = (NorthArrowPoint) aShape;
    // A missing point leaves the arrow where it is; move3D uses all three coordinates.
    if (restoredPoint != null) {
      northArrowPointShape.move3D(restoredPoint);
    }
  }
}
