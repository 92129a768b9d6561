/*
 * Saves a point's location into a map under a prefix, together with the source model reference,
 * and moves an editable 3D point to it on restore. The reference pair goes to PointStateUtil.
 */
package com.luciad.internal.lucy.addons.drawing.shape.codec;

import com.luciad.internal.lucy.addons.drawing.shape.ALinShapeCodecInternal;
import com.luciad.internal.samples.common.undo.PointStateUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

public class PointCodec extends ALinShapeCodecInternal {

  /**
   * Prepended to each key; point keys use it directly.
   */
  protected final String prefix;

  public PointCodec(String aPrefix) {
    prefix = aPrefix;
  }

  @Override
  public boolean canStore(ILcdShape aShape) {
    // Any point can be stored, but only a 3D editable point can be restored.
    return aShape instanceof ILcdPoint;
  }

  @Override
  public boolean canRestore(ILcdShape aShape) {
    return aShape instanceof ILcd3DEditablePoint;
  }

  @Override
  public void storeStateImpl(ILcdShape aShape, ILcdModel aSourceModel, Map aMap) throws IllegalArgumentException {
    aMap.put(prefix + "sourceModelReference", aSourceModel.getModelReference());
    PointStateUtil.storePointState(aSourceModel.getModelReference(), (ILcdPoint) aShape, aMap, prefix);
  }

  @Override
  public void restoreStateImpl(ILcdShape aShape, ILcdModel aTargetModel, Map aMap) throws IllegalArgumentException, TLcdOutOfBoundsException {
    ILcdModelReference sourceModelReference = (ILcdModelReference) aMap.get(prefix + "sourceModelReference");
    ILcdPoint restoredPoint = PointStateUtil.restorePointState(aMap, prefix, sourceModelReference, aTargetModel.getModelReference());
    ILcd3DEditablePoint shape = (ILcd3DEditablePoint) aShape;
    // A missing point leaves the shape where it is; move3D uses all three coordinates.
    if (restoredPoint != null) {
      shape.move3D(restoredPoint);
    }
  }
}
