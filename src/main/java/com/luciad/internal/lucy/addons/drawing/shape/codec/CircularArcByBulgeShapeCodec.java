/*
 * Saves a circular arc defined by its start point, end point and bulge into a map, and reapplies
 * them to an editable 2D arc of that kind. storeStateImpl writes the source model's reference,
 * then both end points via PointStateUtil under their own sub-prefixes, then the bulge under its
 * own key. restoreStateImpl reads all stored values first, restoring the points against the target
 * model's reference. It then moves the start, moves the end and sets the bulge, skipping any value
 * that is missing.
 */
package com.luciad.internal.lucy.addons.drawing.shape.codec;

import com.luciad.internal.lucy.addons.drawing.shape.ALinShapeCodecInternal;
import com.luciad.internal.samples.common.undo.PointStateUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdCircularArcByBulge;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcByBulge;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

public class CircularArcByBulgeShapeCodec extends ALinShapeCodecInternal {

  /**
   * Prefix for every map key; storing and restoring must share it.
   */
  protected final String prefix;

  /**
   * Creates a new codec instance
   *
   * @param aPrefix the prefix to be used for the keys of the map
   */
  public CircularArcByBulgeShapeCodec(String aPrefix) {
    prefix = aPrefix;
  }

  @Override
  public boolean canStore(ILcdShape aShape) {
    return aShape instanceof ILcdCircularArcByBulge;
  }

  @Override
  public boolean canRestore(ILcdShape aShape) {
    return aShape instanceof ILcd2DEditableCircularArcByBulge;
  }

  @Override
  public void storeStateImpl(ILcdShape aShape, ILcdModel aSourceModel, Map aMapSFCT) throws IllegalArgumentException {
    // Saved so restoreStateImpl knows the reference in which the stored points were expressed.
    aMapSFCT.put(prefix + "sourceModelReference", aSourceModel.getModelReference());
    ILcdCircularArcByBulge aArc = (ILcdCircularArcByBulge) aShape;
    PointStateUtil.storePoint(aSourceModel.getModelReference(),
                              aArc.getStartPoint(),
                              aMapSFCT,
                              prefix + "startpoint.");
    PointStateUtil.storePoint(aSourceModel.getModelReference(),
                              aArc.getEndPoint(),
                              aMapSFCT,
                              prefix + "endpoint.");
    // restoreStateImpl reads this entry back as a Double.
    aMapSFCT.put(prefix + "bulge", aArc.getBulge());
  }

  @Override
  public void restoreStateImpl(ILcdShape aShape, ILcdModel aTargetModel, Map aMap) throws IllegalArgumentException, TLcdOutOfBoundsException {
    // Read before the points because each restorePoint call needs it.
    ILcdModelReference source_ref = (ILcdModelReference) aMap.get(
        prefix + "sourceModelReference");
    ILcdPoint startPoint = PointStateUtil.restorePoint(aMap, prefix + "startpoint.",
                                                       source_ref, aTargetModel.getModelReference());
    ILcdPoint endPoint = PointStateUtil.restorePoint(aMap, prefix + "endpoint.",
                                                     source_ref, aTargetModel.getModelReference());
    // Null when the map has no bulge entry, in which case the arc keeps its current bulge.
    Double bulge = (Double) aMap.get(prefix + "bulge");

    ILcd2DEditableCircularArcByBulge arc =
        (ILcd2DEditableCircularArcByBulge) aShape;
    // Only x and y of each restored point are applied; a null point keeps the current position of
    // that end.
    if (startPoint != null) {
      arc.moveStartPoint2D(startPoint.getX(), startPoint.getY());
    }
    if (endPoint != null) {
      arc.moveEndPoint2D(endPoint.getX(), endPoint.getY());
    }
    if (bulge != null) {
      arc.setBulge(bulge);
    }
  }
}
