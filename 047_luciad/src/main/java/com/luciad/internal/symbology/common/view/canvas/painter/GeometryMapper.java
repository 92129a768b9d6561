/*
 * Static checks for painters that need a particular form of a GeometryContext: each returns the
 * requested data when the context has it and otherwise throws IllegalArgumentException naming the
 * geometry's class and the wanted ShapeKind.
 */
package com.luciad.internal.symbology.common.view.canvas.painter;

import com.luciad.internal.shape.shape2D.EllipsoidalSizedShape;
import com.luciad.internal.symbology.common.view.canvas.GeometryContext;
import com.luciad.shape.shape2D.MutablePointSequence2D;

/**
 * Helper class for painters that can not handle certain geometries directly, and need to map these geometries
 * to other {@link ShapeKind}s.
 */
public class GeometryMapper {

  private GeometryMapper() {
  }

  public static MutablePointSequence2D requireGeometry(GeometryContext aGeometryContext, ShapeKind aMappingTarget) {
    MutablePointSequence2D pointSequence = aGeometryContext.getPointSequence();
    if (pointSequence == null) {
      throw new IllegalArgumentException(describeMismatch(aGeometryContext, aMappingTarget));
    }
    return pointSequence;
  }

  public static EllipsoidalSizedShape requireBuffer(GeometryContext aGeometryContext) {
    EllipsoidalSizedShape buffer = aGeometryContext.getBuffer();
    if (buffer == null) {
      throw new IllegalArgumentException(describeMismatch(aGeometryContext, ShapeKind.BUFFER));
    }
    return buffer;
  }

  /**
   * Builds for example "Cannot map <geometry class name> to a buffer", since ShapeKind.toString
   * yields its description; a null geometry fails here with NullPointerException.
   */
  private static String describeMismatch(GeometryContext aGeometryContext, ShapeKind aMappingTarget) {
    return "Cannot map " + aGeometryContext.getGeometry().getClass().getName() + " to " + aMappingTarget;
  }

}
