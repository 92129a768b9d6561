/*
 * Builds label paths for each label of a point shape. A measure shape of the mode inferred from
 * the shape is filled with either the two points of one segment, when the sub-label id is an
 * Integer, or with all points, then discretized into line primitives; each primitive of at least
 * two elements becomes one point list. For curved modes in a 3D view, every list is densified and
 * draped. One entry is appended to result per label, null when the segment index lies past the
 * last segment.
 */
package com.luciad.internal.view.ruler;

import com.luciad.format.object3d.PrimitiveType;
import com.luciad.internal.lightspeed.view.draping.DrapingHelper;
import com.luciad.internal.lightspeed.view.geometry.text.DoubleMesh;
import com.luciad.internal.view.label.adapter.PlacementStrategy;
import com.luciad.math.geometry.GeoMath;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.PointShape;
import com.luciad.shape.editable.EditableShape;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.editable.Polyline;
import com.luciad.util.lock.ModelLock;
import com.luciad.util.lock.ModelLocks;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.controller.ruler.TLspRulerController.MeasureMode;
import com.luciad.view.lightspeed.geometry.DiscretizationFlag;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizationParameters;
import com.luciad.view.lightspeed.geometry.discretization.ALspEditable3DMesh;
import com.luciad.view.lightspeed.geometry.discretization.TLspDiscretizationException;
import com.luciad.view.lightspeed.geometry.discretization.ALsp3DPrimitive;
import com.luciad.view.lightspeed.geometry.RenderOptionsBuilder;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizer;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.util.ArrayList;
import java.util.List;

/**
 * RulerSegmentBuilder computes the paths along which the labels of a shape are placed.
 */
public class RulerSegmentBuilder implements PlacementStrategy {

  /**
   * Shared by all calls; with the parameters below only outlines are discretized, as line strips
   * and lines.
   */
  private final TLspShapeDiscretizer discretizer = new TLspShapeDiscretizer();
  private final TLspShapeDiscretizationParameters discretizeStyle = new RenderOptionsBuilder()
      .withParts(DiscretizationFlag.OUTLINE)
      .addObjectType(PrimitiveType.LINE_STRIP)
      .addObjectType(PrimitiveType.LINES).build();

  @Override
  public boolean computePaths(Object shape, List<TLspLabelID> labels, List<ElevationMode> elevationModes, TLspContext layerViewRef, TLspPaintState labelStyle, List<List<List<ILcdPoint>>> result) {
    // Returns before touching result, so nothing is appended for such shapes.
    if (!(shape instanceof PointShape)) {
      return false;
    }
    PointShape lineShape = (PointShape) shape;
    for (TLspLabelID label : labels) {
      List<List<ILcdPoint>> segments = new ArrayList<>();
      // without a segment index as key, the path follows the entire shape.
      EditableShape labelShape = RulerMeasurement.createDelegate(new Polyline(), getMeasureMode(label.getLayer().getModel(), lineShape));
      // An Integer sub-label id selects one segment by the index of its first point.
      if (label.getSubLabelID() instanceof Integer) {
        // with a segment index as key, only the two points of that segment are used.
        int index = (Integer) label.getSubLabelID();
        // The model lock is held while the shape's points are read and is released by
        // try-with-resources, also on the continue below.
        try (ModelLock lock = ModelLocks.lock(label.getLayer().getModel())) {
          // Example: with 3 points, indices 0 and 1 are valid; index 2 gives 3 >= 3, so null is
          // added and the label skipped, keeping result aligned with labels.
          if (index + 1 >= lineShape.getPointCount()) {
            result.add(null);
            continue;
          }
          ILcdPoint first = lineShape.getPoint(index);
          labelShape.insert3DPoint(0, first.getX(), first.getY(), first.getZ());
          ILcdPoint last = lineShape.getPoint(index + 1);
          labelShape.insert3DPoint(1, last.getX(), last.getY(), last.getZ());
        }
      } else {
        try (ModelLock lock = ModelLocks.lock(label.getLayer().getModel())) {
          for (int i = 0; i < lineShape.getPointCount(); i++) {
            ILcdPoint p = lineShape.getPoint(i);
            labelShape.insert3DPoint(i, p.getX(), p.getY(), p.getZ());
          }
        }
      }
      // in both cases discretize the outline of that shape/segment.
      ALspEditable3DMesh discretized = new DoubleMesh();
      try {
        discretizer.discretizeSFCT(labelShape, discretizeStyle, layerViewRef, discretized);
      } catch (TLspDiscretizationException e) {
        // The discretization exception is rethrown unchecked, without its cause.
        throw new RuntimeException("Mesh could not be discretized");
      }
      // then return the contour as a series of lines.
      for (int i = 0; i < discretized.getPrimitiveCount(); i++) {
        ALsp3DPrimitive primitive = discretized.getPrimitive(i);
        int contourLength = primitive.getElementCount();
        // Fewer than two elements cannot form a line, so such primitives add no path.
        if (contourLength < 2) {
          // a contour has to be at the very least a line seg to lay a path across.
          continue;
        }
        List<ILcdPoint> segment = new ArrayList<>();
        for (int j = 0; j < contourLength; j++) {
          // Element values are indices into the mesh positions, not positions themselves.
          Integer index = primitive.getElement(j);
          TLcdXYZPoint point = new TLcdXYZPoint();
          discretized.getPositionSFCT(index, point);
          segment.add(point);
        }
        segments.add(segment);
      }
      // resample curved contours in 3D views and drape the points.
      if (isCurvedMeasure(lineShape, layerViewRef.getModel()) && layerViewRef.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
        // Each point is draped, and before each next point 15 interpolated points at fractions
        // 1/16 to 15/16 are added; a list of 3 points becomes 3 + 2 * 15 = 33 points.
        List<List<ILcdPoint>> orig = segments;
        segments = new ArrayList<>();
        for (List<ILcdPoint> segm : orig) {
          List<ILcdPoint> resampledSegm = new ArrayList<>();
          for (int id = 0; id < segm.size(); id++) {
            ILcdPoint p1 = segm.get(id);
            ILcd3DEditablePoint mp = p1.cloneAs3DEditablePoint();
            DrapingHelper.apply(mp, layerViewRef);
            resampledSegm.add(mp);
            if (id < segm.size() - 1) {
              ILcdPoint p2 = segm.get(id + 1);
              // Starting at 1 and stopping below 16 leaves out both endpoints, since each is added
              // by its own iteration of the outer loop.
              for (int iip = 1; iip < 16; iip++) {
                TLcdXYZPoint mpInbetween = interpolatePoint(p1, p2, iip / 16d);
                DrapingHelper.apply(mpInbetween, layerViewRef);
                resampledSegm.add(mpInbetween);
              }
            }
          }
          segments.add(resampledSegm);
        }
      }
      // Added once per label, so result indices match label indices.
      result.add(segments);
    }
    return true;
  }

  private TLcdXYZPoint interpolatePoint(ILcdPoint point, ILcdPoint point2, double v) {
    TLcdXYZPoint mp = new TLcdXYZPoint();
    // Writes the interpolated point into a fresh point, so neither input is changed.
    GeoMath.interpolateSFCT(point, point2, v, mp);
    return mp;
  }

  private boolean isCurvedMeasure(PointShape lineShape, ILcdModel model) {
    // Both geodetic and rhumb count as curved; only cartesian does not.
    return getMeasureMode(model, lineShape) != MeasureMode.MEASURE_CARTESIAN;
  }

  /**
   * Curves are judged by their interpolation string alone, "geodesic" or "rhumb", with any other
   * value cartesian even on a geodetic reference; other shapes are judged by the model reference.
   */
  public static MeasureMode getMeasureMode(ILcdModel model, PointShape lineShape) {
    if (lineShape instanceof ILcdCurve) {
      String interpolation = ((ILcdCurve) lineShape).getInterpolation();
      if ("geodesic".equals(interpolation)) {
        return MeasureMode.MEASURE_GEODETIC;
      } else if ("rhumb".equals(interpolation)) {
        return MeasureMode.MEASURE_RHUMB;
      } else {
        return MeasureMode.MEASURE_CARTESIAN;
      }
    }
    // A geodetic model reference gives geodetic; anything else, a null reference included, gives
    // cartesian.
    return model.getModelReference() instanceof ILcdGeodeticReference ? MeasureMode.MEASURE_GEODETIC : MeasureMode.MEASURE_CARTESIAN;
  }

}
