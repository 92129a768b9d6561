package com.luciad.internal.view.paintable;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.util.MathUtil;
import com.luciad.internal.util.attribute.AttributeDescriptor;
import com.luciad.internal.util.attribute.AttributeEvaluator;
import com.luciad.internal.util.attribute.AttributeReference;
import com.luciad.internal.view.plot.layer.GlslUtil;
import com.luciad.math.geometry.DistanceUtil;
import com.luciad.shape.CoordinateTransformation;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.TLspContext;

/**
 * Helper class used to determine the attribute values of a point on a line,
 * using interpolation.
 * <p/>
 * This class makes use of {@link AttributeEvaluator} in order to be able to get the attribute values
 * while calculating the point.
 */
class InterpolatedAttributeProvider extends AttributeEvaluator {

  final StrokeModel vertexArray;
  final int[] indices;
  final PickBuffer pointSet;
  final Point3D start;
  final Point3D end;

  final TLcdXYZPoint point;
  final TLspContext viewTransform;

  InterpolatedAttributeProvider(Object aShape, CoordinateTransformation aNewCoordinateTransformation, StrokeModel aVerticesArray, int[] aIndices, PickBuffer aPointSet, Point3D aStart, Point3D aEnd, TLcdXYZPoint aPoint, TLspContext aViewTransform) {
    super(aShape, aNewCoordinateTransformation);
    vertexArray = aVerticesArray;
    indices = aIndices;
    pointSet = aPointSet;
    start = aStart;
    end = aEnd;
    point = aPoint;
    viewTransform = aViewTransform;
  }

  /**
   * Interpolates the buffer value between the segment's two vertices. The weight is
   * distance(point, end) / distance(start, end), clamped to [0, 1]. For example, on a segment of
   * length 10 with the point 2 from end, the weight is 0.2. If start equals end, the ratio is NaN
   * or infinite before clamping.
   */
  public <T> void fromBuffer(AttributeDescriptor<T> aAttribute) {
    VertexAttributeReader<T> reader = new VertexAttributeReader<T>(vertexArray, aAttribute);
    T first = reader.readValue(indices[0]);
    T second = reader.readValue(indices[1]);
    // Overwrites start and end with the segment endpoints; the caller's earlier values are lost.
    pointSet.readPoint(indices[0], start);
    pointSet.readPoint(indices[1], end);
    //interpolate between both values, based on the position of the point on the segment.
    T t = GlslUtil.interpolate(first, second, (float) MathUtil.clamp(DistanceUtil.distance(point, end) / DistanceUtil.distance(start, end), 0, 1));
    valueStack.push(t);
  }

  public <T> void fromAttribute(AttributeReference aAttribute) {
    switch (aAttribute.getKind()) {
      // The world position pushes the picked point instance itself. The topocentric position
      // allocates a new point on each call. Other kinds throw.
      case WORLD_POSITION:
        valueStack.push(point);
        break;
      case TOPOCENTRIC_POSITION:
        TLcdXYZPoint topocentricPoint = new TLcdXYZPoint();
        viewTransform.getTopocentricTransformation().transform(point, topocentricPoint);
        valueStack.push(topocentricPoint);
        break;
      default:
        throw new UnsupportedOperationException("Cannot calculate the value for the attribute \"" + aAttribute.getKind().name() + "\"");
    }
  }
}
