/*
 * Stores a circular arc defined by center, radius, arc angle and start angle in a map, and applies
 * those values back to an editable 2D arc of that kind. storeStateImpl records the source model's
 * reference, the center via PointStateUtil under a "center." sub-prefix, and the three numbers
 * under their own keys. restoreStateImpl restores the center against the target model's reference,
 * then sets radius, arc angle and start angle in that order. Each value that is absent leaves the
 * matching property unchanged.
 */
package com.luciad.internal.lucy.addons.drawing.shape.codec;

import com.luciad.internal.lucy.addons.drawing.shape.ALinShapeCodecInternal;
import com.luciad.internal.samples.common.undo.PointStateUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdCircularArcByCenterPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcByCenterPoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

public class CircularArcByCenterPointShapeCodec extends ALinShapeCodecInternal {

  /**
   * Prefix for every map key; the restoring codec must use the same one.
   */
  protected final String prefix;

  /**
   * Creates a new codec instance
   *
   * @param aPrefix the prefix to be used for the keys of the map
   */
  public CircularArcByCenterPointShapeCodec(String aPrefix) {
    prefix = aPrefix;
  }

  @Override
  public boolean canStore(ILcdShape aShape) {
    return aShape instanceof ILcdCircularArcByCenterPoint;
  }

  @Override
  public boolean canRestore(ILcdShape aShape) {
    return aShape instanceof ILcd2DEditableCircularArcByCenterPoint;
  }

  @Override
  public void storeStateImpl(ILcdShape aShape, ILcdModel aSourceModel, Map aMapSFCT) throws IllegalArgumentException {
    // Stored so that restoreStateImpl can pass it to PointStateUtil together with the target
    // model's reference.
    aMapSFCT.put(prefix + "sourceModelReference", aSourceModel.getModelReference());
    ILcdCircularArcByCenterPoint aArc = (ILcdCircularArcByCenterPoint) aShape;
    PointStateUtil.storePoint(aSourceModel.getModelReference(),
                              aArc.getCenter(),
                              aMapSFCT,
                              prefix + "center.");
    // Each number is stored under its own key and read back as a Double by restoreStateImpl.
    aMapSFCT.put(prefix + "radius", aArc.getRadius());
    aMapSFCT.put(prefix + "arcAngle", aArc.getArcAngle());
    aMapSFCT.put(prefix + "startAngle", aArc.getStartAngle());
  }

  @Override
  public void restoreStateImpl(ILcdShape aShape, ILcdModel aTargetModel, Map aMap) throws IllegalArgumentException, TLcdOutOfBoundsException {
    // Read first, since restoring the center depends on it.
    ILcdModelReference source_ref = (ILcdModelReference) aMap.get(
        prefix + "sourceModelReference");
    ILcdPoint target = PointStateUtil.restorePoint(aMap, prefix + "center.",
                                                   source_ref, aTargetModel.getModelReference());
    ILcd2DEditableCircularArcByCenterPoint aArc =
        (ILcd2DEditableCircularArcByCenterPoint) aShape;
    // A null center leaves the arc where it is; the numeric properties below are still applied.
    if (target != null) {
      aArc.move2D(target);
    }
    // Each numeric property is read and applied on its own, so one missing key does not block the
    // others.
    Double radius = (Double) aMap.get(prefix + "radius");
    if (radius != null) {
      aArc.setRadius(radius);
    }
    Double arc_angle = (Double) aMap.get(prefix + "arcAngle");
    if (arc_angle != null) {
      aArc.setArcAngle(arc_angle);
    }
    Double start_angle = (Double) aMap.get(prefix + "startAngle");
    if (start_angle != null) {
      aArc.setStartAngle(start_angle);
    }
  }
}
