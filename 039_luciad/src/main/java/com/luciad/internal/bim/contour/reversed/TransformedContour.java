/*
 * Wraps a source contour and a matrix, so evaluation, anchor point and transformed matching all go
 * through the source with the matrix applied. Components and the closed and hole flags come from
 * the source, and isValidAt defers to it. TransformedContourBuilder supplies bounds and anchor
 * from the source bounds mapped by the matrix.
 */
package com.luciad.internal.bim.contour.reversed;

import com.luciad.internal.bim.instancing.composite.contour.Contour;
import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;

/**
 * A contour whose points are transformed by a matrix. The state parameter is divided by the
 * scale of the matrix before the source contour is evaluated.
 */
public class TransformedContour extends Contour {

  private final Contour source;
  private final Matrix4d matrix;

  TransformedContour(TLcdXYZBounds fBoundsShape, TLcdXYZPoint fAnchorPoint, Contour source, Matrix4d matrix) {
    super(fBoundsShape, fAnchorPoint, source.getContourComponents(), source.isClosed(),
          source.isHole());
    this.source = source;
    this.matrix = matrix;
  }

  public static TransformedContourBuilder builder() {
    return new TransformedContourBuilder();
  }

  @Override
  public boolean isValidAt(double z) {
    return source.isValidAt(z);
  }

  @Override
  public ContourResult evaluate(int aQuality, double aStateParameter) throws ContourException {
    // Example: with a matrix of scale 2, state parameter 10 evaluates the source at 5, whose
    // points are then mapped through the matrix.
    return transformResult(source.evaluate(aQuality, aStateParameter / matrix.getScale()), matrix);
  }

  private ContourResult transformResult(ContourResult aContourResult, Matrix4d aTransform) {
    // Only points are transformed; normals, materials and triangles pass through unchanged.
    if (aTransform != null) {
      List<Point3d> transformedPoints = new ArrayList<>();
      for (Point3d point : aContourResult.getPoints()) {
        Point3d newPoint = new Point3d();
        aTransform.transform(point, newPoint);
        transformedPoints.add(newPoint);
      }

      return new ContourResult(
          transformedPoints,
          aContourResult.getNormals(),
          aContourResult.getMaterials(),
          aContourResult.getTriangles()
      );
    }
    return aContourResult;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    TransformedContour that = (TransformedContour) o;

    // The matrix is compared by identity, so contours holding equal but distinct Matrix4d objects
    // are not equal; hashCode stays consistent with this.
    return this.matrix == that.matrix && source.equals(that.source);
  }

  @Override
  public int hashCode() {
    return Objects.hash(source, matrix);
  }

  @Override
  public String getTypeName() {
    return "TransformedContour";
  }

  @Override
  public Point3d getAnchorPoint() {
    // Copies the source anchor before transforming, so the point the source returned is not
    // altered.
    Point3d anchorPoint = new Point3d(source.getAnchorPoint());
    matrix.transform(anchorPoint);
    return anchorPoint;
  }

  @Override
  public boolean matchesTransformed(Object anOther, Matrix4d aTgeoMtlc, Matrix4d aTgeoBasePoints,
                                    double aUnitScale) {
    if (anOther instanceof TransformedContour) {
      TransformedContour otherTransformedContour = (TransformedContour) anOther;

      // Each side's own matrix is multiplied by the matrix passed for it (own matrix times
      // argument, per Matrix4d.mul), and the sources are compared under these combined matrices;
      // anything not a TransformedContour never matches.
      Matrix4d m = new Matrix4d(matrix);
      m.mul(aTgeoMtlc);

      Matrix4d om = new Matrix4d(otherTransformedContour.matrix);
      om.mul(aTgeoBasePoints);

      if (!source.matchesTransformed(otherTransformedContour.source, m, om, aUnitScale)) {
        return false;
      }
      return true;
    }
    return false;
  }
}
