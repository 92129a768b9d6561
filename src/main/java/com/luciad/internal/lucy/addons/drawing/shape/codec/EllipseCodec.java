/*
 * Saves an ellipse's center, axes and rotation into a map under a prefix and applies them back.
 * The center goes through PointStateUtil together with the source model reference, and restore
 * gives the restore call both that reference and the target model's reference. Each value is
 * applied only if it is present in the map.
 */
package com.luciad.internal.lucy.addons.drawing.shape.codec;

import com.luciad.internal.lucy.addons.drawing.shape.ALinShapeCodecInternal;
import com.luciad.internal.samples.common.undo.PointStateUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableEllipse;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

public class EllipseCodec extends ALinShapeCodecInternal {

  /**
   * Prepended to each key, so several ellipse states can share one map.
   */
  protected final String prefix;

  public EllipseCodec(String aPrefix) {
    prefix = aPrefix;
  }

  @Override
  public boolean canStore(ILcdShape aShape) {
    // Any ellipse can be stored, but only a 2D editable one can be restored, so a non-editable
    // ellipse can be saved yet not written back.
    return aShape instanceof ILcdEllipse;
  }

  @Override
  public boolean canRestore(ILcdShape aShape) {
    // Instances of EllipseCodec can restore their states on every ILcd2DEditableEllipse shape object
    return aShape instanceof ILcd2DEditableEllipse;
  }

  @Override
  public void storeStateImpl(ILcdShape aShape, ILcdModel aSourceModel, Map aMap) throws IllegalArgumentException {

    ILcdEllipse ellipse = (ILcdEllipse) aShape;

    // Saved so the restore step knows which reference the stored center is expressed in.
    aMap.put(prefix + "sourceModelReference", aSourceModel.getModelReference());
    // The center keys all start with prefix plus "center." to stay apart from a, b and the angle.
    PointStateUtil.storePointState(aSourceModel.getModelReference(), ellipse.getCenter(), aMap, prefix + "center.");
    aMap.put(prefix + "a", ellipse.getA());
    aMap.put(prefix + "b", ellipse.getB());
    aMap.put(prefix + "rotationAngle", ellipse.getRotAngle());
  }

  @Override
  public void restoreStateImpl(ILcdShape aShape, ILcdModel aTargetModel, Map aMap) throws IllegalArgumentException, TLcdOutOfBoundsException {
    ILcdModelReference sourceModelReference = (ILcdModelReference) aMap.get(prefix + "sourceModelReference");
    ILcdPoint restoredCenter = PointStateUtil.restorePointState(aMap, prefix + "center.", sourceModelReference, aTargetModel.getModelReference());
    ILcd2DEditableEllipse shape = (ILcd2DEditableEllipse) aShape;

    // A missing center leaves the ellipse where it is; move2D places it using the restored point.
    if (restoredCenter != null) {
      shape.move2D(restoredCenter);
    }
    Double a = (Double) aMap.get(prefix + "a");
    // Absent values keep the shape's current ones, so a map holding only "a" changes just that
    // axis.
    if (a != null) {
      shape.setA(a);
    }
    Double b = (Double) aMap.get(prefix + "b");
    if (b != null) {
      shape.setB(b);
    }
    Double rotationAngle = (Double) aMap.get(prefix + "rotationAngle");
    if (rotationAngle != null) {
      shape.setRotAngle(rotationAngle);
    }
  }
}
