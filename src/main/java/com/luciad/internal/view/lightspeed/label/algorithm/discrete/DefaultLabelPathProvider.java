/*
 * Builds, for each label, a path in world coordinates from the shape its painter anchors it to.
 * retrievePaths finds the painter, the anchor object and the shape; collectParts flattens the
 * shape into point lists; each point is then taken to world coordinates with that label's
 * elevation mode and the anchor's reference. One path per label is appended to the output in label
 * order. The first label with no painter, no shape, no usable part or no bounds makes the call
 * return false, and the paths already added for earlier labels stay in the output list.
 */
package com.luciad.internal.view.lightspeed.label.algorithm.discrete;

import com.luciad.internal.samples.lightspeed.labels.util.LabelPlacementUtil;
import com.luciad.internal.view.lightspeed.painter.label.TLinLabelPainterUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.ILspLabelPainter;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Label path provider that lays labels out along the shape they are anchored to: the shape of the
 * label painter's anchor object (or of the domain object when there is none). Each point list of
 * the shape is a part of the path (closed rings end at their first point again); other curves are
 * sampled. The points are taken to world coordinates with the label's elevation mode.
 */
public class DefaultLabelPathProvider implements LabelPathProvider {

  /**
   * The number of segments a curve that is no point list is sampled with.
   */
  private static final int CURVE_SEGMENT_COUNT = 64;

  /**
   * aElevationModes is read at the same index as aLabels, so it needs at least as many entries as
   * there are labels.
   */
  @Override
  public boolean retrievePaths(Object aDomainObject, List<TLspLabelID> aLabels, List<ILspWorldElevationStyle.ElevationMode> aElevationModes,
                               TLspContext aContext, TLspPaintState aPaintState, List<List<List<ILcdPoint>>> aPathsSFCT) {
    for (int i = 0; i < aLabels.size(); i++) {
      TLspLabelID label = aLabels.get(i);
      ILspLabelPainter painter = LabelPlacementUtil.getLabelPainter(label);
      if (painter == null) {
        return false;
      }
      try {
        Object anchorObject = painter.getAnchorObject(label, aPaintState, aContext);
        ILcdShape shape = TLinLabelPainterUtil.findShapeFromAnchorObject(anchorObject, aDomainObject, aContext);
        if (shape == null) {
          return false;
        }
        // The reference the model points are transformed from: the style target provider's own
        // reference when the anchor is one, and otherwise the context's model reference.
        ILcdModelReference reference = anchorObject instanceof ALspStyleTargetProvider ?
                                       ((ALspStyleTargetProvider) anchorObject).getStyleTargetReference(aContext) :
                                       aContext.getModelReference();
        List<List<ILcdPoint>> modelParts = new ArrayList<List<ILcdPoint>>();
        collectParts(shape, modelParts);
        // A shape that holds only point lists of fewer than two points, or only shape types
        // collectParts skips, yields no parts, and the label fails.
        if (modelParts.isEmpty()) {
          return false;
        }
        List<List<ILcdPoint>> worldParts = new ArrayList<List<ILcdPoint>>(modelParts.size());
        for (List<ILcdPoint> modelPart : modelParts) {
          List<ILcdPoint> worldPart = new ArrayList<ILcdPoint>(modelPart.size());
          for (ILcdPoint modelPoint : modelPart) {
            // A new point for every model point, because each one is kept in the returned part.
            TLcdXYZPoint worldPoint = new TLcdXYZPoint();
            TLinLabelPainterUtil.transformToWorldWithElevation(modelPoint, aElevationModes.get(i), reference, aContext, worldPoint);
            worldPart.add(worldPoint);
          }
          worldParts.add(worldPart);
        }
        aPathsSFCT.add(worldParts);
      } catch (TLcdNoBoundsException e) {
        return false;
      }
    }
    return true;
  }

  /**
   * Recursive flattening: shape lists and complex polygons are descended into, each point list
   * becomes one part, other curves are sampled, and any other shape adds nothing. Parts come out
   * in the order of the sub-shapes.
   */
  private static void collectParts(ILcdShape aShape, List<List<ILcdPoint>> aPartsSFCT) {
    if (aShape instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) aShape;
      for (int i = 0; i < shapeList.getShapeCount(); i++) {
        collectParts(shapeList.getShape(i), aPartsSFCT);
      }
    } else if (aShape instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon complexPolygon = (ILcdComplexPolygon) aShape;
      for (int i = 0; i < complexPolygon.getPolygonCount(); i++) {
        collectParts(complexPolygon.getPolygon(i), aPartsSFCT);
      }
    } else if (aShape instanceof ILcdPointList) {
      ILcdPointList pointList = (ILcdPointList) aShape;
      int count = pointList.getPointCount();
      // A point list of zero or one point has no length to lay a label along, so it is dropped.
      if (count < 2) {
        return;
      }
      // The capacity count + 1 leaves room for the closing point that a polygon gets.
      List<ILcdPoint> part = new ArrayList<ILcdPoint>(count + 1);
      for (int i = 0; i < count; i++) {
        part.add(pointList.getPoint(i));
      }
      // Polygons repeat their first point so that the ring's last edge, back to the start, is part
      // of the path; for example, a square of 4 points gives a part of 5.
      if (aShape instanceof ILcdPolygon) {
        part.add(pointList.getPoint(0));
      }
      aPartsSFCT.add(part);
    } else if (aShape instanceof ILcdCurve) {
      ILcdCurve curve = (ILcdCurve) aShape;
      List<ILcdPoint> part = new ArrayList<ILcdPoint>(CURVE_SEGMENT_COUNT + 1);
      for (int i = 0; i <= CURVE_SEGMENT_COUNT; i++) {
        TLcdXYZPoint point = new TLcdXYZPoint();
        // Parameters run 0, 1/64, ..., 64/64 = 1, giving 65 points, so both ends of the curve are
        // included.
        curve.computePointSFCT((double) i / CURVE_SEGMENT_COUNT, point);
        part.add(point);
      }
      aPartsSFCT.add(part);
    }
  }
}
