/*
 * Records the start, intermediate and end points of a three-point circular arc in a map and moves
 * an editable 2D arc of that kind back onto them. storeStateImpl saves the source model's
 * reference and then each point through PointStateUtil, each under its own sub-prefix of the
 * common prefix. restoreStateImpl fetches that reference, restores all three points against the
 * target model's reference, and only then moves the arc, one point at a time.
 */
package com.luciad.internal.lucy.addons.drawing.shape.codec;

import com.luciad.internal.lucy.addons.drawing.shape.ALinShapeCodecInternal;
import com.luciad.internal.samples.common.undo.PointStateUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcBy3Points;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

public class CircularArcBy3PointsShapeCodec extends ALinShapeCodecInternal {

  /**
   * Prefix for every map key; a map can only be restored by a codec built with the same prefix.
   */
  protected final String prefix;

  /**
   * Creates a new codec instance
   *
   * @param aPrefix the prefix to be used for the keys of the map
   */
  public CircularArcBy3PointsShapeCodec(String aPrefix) {
    prefix = aPrefix;
  }

  @Override
  public boolean canStore(ILcdShape aShape) {
    return aShape instanceof ILcdCircularArcBy3Points;
  }

  @Override
  public boolean canRestore(ILcdShape aShape) {
    return aShape instanceof ILcd2DEditableCircularArcBy3Points;
  }

  @Override
  public void storeStateImpl(ILcdShape aShape, ILcdModel aSourceModel, Map aMapSFCT) throws IllegalArgumentException {
    // Kept so restoreStateImpl can relate the stored coordinates to the target model's reference.
    aMapSFCT.put(prefix + "sourceModelReference", aSourceModel.getModelReference());
    ILcdCircularArcBy3Points aArc = (ILcdCircularArcBy3Points) aShape;
    // Each point gets its own sub-prefix ending in a dot, so the entries for the three points do
    // not overwrite one another.
    PointStateUtil.storePoint(aSourceModel.getModelReference(),
                              aArc.getStartPoint(),
                              aMapSFCT,
                              prefix + "startpoint.");
    PointStateUtil.storePoint(aSourceModel.getModelReference(),
                              aArc.getIntermediatePoint(),
                              aMapSFCT,
                              prefix + "intermediatepoint.");
    PointStateUtil.storePoint(aSourceModel.getModelReference(),
                              aArc.getEndPoint(),
                              aMapSFCT,
                              prefix + "endpoint.");
  }

  @Override
  public void restoreStateImpl(ILcdShape aShape, ILcdModel aTargetModel, Map aMap) throws IllegalArgumentException, TLcdOutOfBoundsException {
    // Needed by every restorePoint call below, so it is read before any point.
    ILcdModelReference source_ref = (ILcdModelReference) aMap.get(prefix + "sourceModelReference");
    ILcdPoint startPoint = PointStateUtil.restorePoint(aMap, prefix + "startpoint.", source_ref, aTargetModel.getModelReference());
    ILcdPoint intermediatePoint = PointStateUtil.restorePoint(aMap, prefix + "intermediatepoint.", source_ref, aTargetModel.getModelReference());
    ILcdPoint endPoint = PointStateUtil.restorePoint(aMap, prefix + "endpoint.", source_ref, aTargetModel.getModelReference());
    ILcd2DEditableCircularArcBy3Points arc =
        (ILcd2DEditableCircularArcBy3Points) aShape;
    // A point that restores as null is skipped, leaving that point of the arc unchanged; the moves
    // use only x and y.
    if (startPoint != null) {
      arc.moveStartPoint2D(startPoint.getX(), startPoint.getY());
    }
    if (intermediatePoint != null) {
      // The intermediate point is moved after the start point and before the end point.
      arc.moveIntermediatePoint2D(intermediatePoint.getX(), intermediatePoint.getY());
    }
    if (endPoint != null) {
      arc.moveEndPoint2D(endPoint.getX(), endPoint.getY());
    }
  }
}
