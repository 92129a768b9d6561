/*
 * Captures the three defining points of a circle given by three points into a map, and later moves
 * an editable 2D circle of that kind back onto them. storeStateImpl writes the source model's
 * reference, then each point through PointStateUtil under its own sub-prefix. restoreStateImpl
 * reads the reference first, restores each point against the target model's reference, and applies
 * only the points that came back non-null. The sub-prefixes used for storing and restoring must
 * stay identical, or restored points come back missing.
 */
package com.luciad.internal.lucy.addons.drawing.shape.codec;

import com.luciad.internal.lucy.addons.drawing.shape.ALinShapeCodecInternal;
import com.luciad.internal.samples.common.undo.PointStateUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdCircleBy3Points;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableCircleBy3Points;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

public class CircleBy3PointsShapeCodec extends ALinShapeCodecInternal {

  /**
   * Prefix for every map key; the same value must be used for storing and for restoring.
   */
  protected final String prefix;

  /**
   * Creates a new codec instance
   *
   * @param aPrefix the prefix to be used for the keys of the map
   */
  public CircleBy3PointsShapeCodec(String aPrefix) {
    prefix = aPrefix;
  }

  @Override
  public boolean canStore(ILcdShape aShape) {
    return aShape instanceof ILcdCircleBy3Points;
  }

  @Override
  public boolean canRestore(ILcdShape aShape) {
    return aShape instanceof ILcd2DEditableCircleBy3Points;
  }

  @Override
  public void storeStateImpl(ILcdShape aShape, ILcdModel aSourceModel, Map aMapSFCT) throws IllegalArgumentException {
    // Saved so that restoreStateImpl knows which reference the stored coordinates were taken in.
    aMapSFCT.put(prefix + "sourceModelReference", aSourceModel.getModelReference());
    ILcdCircleBy3Points aArc = (ILcdCircleBy3Points) aShape;
    PointStateUtil.storePoint(aSourceModel.getModelReference(),
                              aArc.getStartPoint(),
                              aMapSFCT,
                              prefix + "startpoint.");
    PointStateUtil.storePoint(aSourceModel.getModelReference(),
                              aArc.getFirstIntermediatePoint(),
                              aMapSFCT,
                              prefix + "firstintermediatepoint.");
    PointStateUtil.storePoint(aSourceModel.getModelReference(),
                              aArc.getSecondIntermediatePoint(),
                              aMapSFCT,
                              prefix + "secondintermediatepoint.");
  }

  @Override
  public void restoreStateImpl(ILcdShape aShape, ILcdModel aTargetModel, Map aMap) throws IllegalArgumentException, TLcdOutOfBoundsException {

    // Read first because each restorePoint call below needs it alongside the target model's
    // reference.
    ILcdModelReference source_ref = (ILcdModelReference) aMap.get(prefix + "sourceModelReference");
    ILcdPoint startPoint = PointStateUtil.restorePoint(aMap, prefix + "startpoint.", source_ref, aTargetModel.getModelReference());
    ILcdPoint intermediatePoint = PointStateUtil.restorePoint(aMap, prefix + "firstintermediatepoint.", source_ref, aTargetModel.getModelReference());
    ILcdPoint endPoint = PointStateUtil.restorePoint(aMap, prefix + "secondintermediatepoint.", source_ref, aTargetModel.getModelReference());
    // The cast relies on canRestore having accepted the shape; any other type throws
    // ClassCastException here.
    ILcd2DEditableCircleBy3Points arc =
        (ILcd2DEditableCircleBy3Points) aShape;
    // A null point leaves that point of the circle where it is while the others are still applied;
    // only x and y of a restored point are used.
    if (startPoint != null) {
      arc.moveStartPoint2D(startPoint.getX(), startPoint.getY());
    }
    if (intermediatePoint != null) {
      arc.moveFirstIntermediatePoint2D(intermediatePoint.getX(), intermediatePoint.getY());
    }
    if (endPoint != null) {
      // The point stored under the second-intermediate key drives the second intermediate point,
      // despite the local name.
      arc.moveSecondIntermediatePoint2D(endPoint.getX(), endPoint.getY());
    }
  }
}
