package com.luciad.internal.view.paintable;

import com.luciad.internal.util.attribute.AttributeDescriptor;
import com.luciad.internal.util.attribute.AttributeEvaluator;
import com.luciad.internal.util.attribute.AttributeReference;
import com.luciad.shape.CoordinateTransformation;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.TLspContext;

/**
 * <p/>
 * Helper class, used in hittesting primitives, to determine the attribute values of a point.
 * The values from the vertex buffers are taken from the first of the stored point indices.
 * <p/>
 * This class makes use of {@link AttributeEvaluator} in order to be able to get the attribute values
 * while calculating the point.
 */
class AttributePointProvider extends AttributeEvaluator {

  final StrokeModel vertexArray;
  final int[] indices;
  final TLcdXYZPoint point;
  final TLspContext viewTransform;

  AttributePointProvider(Object aShape, CoordinateTransformation aNewCoordinateTransformation, StrokeModel aVerticesArray, int[] aIndices, TLcdXYZPoint aPoint, TLspContext aViewTransform) {
    super(aShape, aNewCoordinateTransformation);
    vertexArray = aVerticesArray;
    indices = aIndices;
    point = aPoint;
    viewTransform = aViewTransform;
  }

  /**
   * Buffer attributes are read only at indices[0], so the whole primitive reports the first
   * vertex's values. indices must hold at least one entry.
   */
  public <T> void fromBuffer(AttributeDescriptor<T> aAttribute) {
    VertexAttributeReader<T> reader = new VertexAttributeReader<T>(vertexArray, aAttribute);
    //Take the value from the first point.
    T t = reader.readValue(indices[0]);
    valueStack.push(t);
  }

  public <T> void fromAttribute(AttributeReference aAttribute) {
    switch (aAttribute.getKind()) {
      case WORLD_POSITION:
        // Pushes the picked point instance itself, not a copy, so later moves of that point affect
        // the stacked value.
        valueStack.push(point);
        break;
      case TOPOCENTRIC_POSITION:
        // A new point is allocated on every call. Any kind other than the two positions throws.
        TLcdXYZPoint topocentricPoint = new TLcdXYZPoint();
        viewTransform.getTopocentricTransformation().transform(point, topocentricPoint);
        valueStack.push(topocentricPoint);
        break;
      default:
        throw new UnsupportedOperationException("Cannot calculate the value for the attribute \"" + aAttribute.getKind().name() + "\"");
    }
  }
}
