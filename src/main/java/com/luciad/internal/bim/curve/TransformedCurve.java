/*
 * Wraps a contour component and places it with a 4×4 matrix: tessellate maps the wrapped samples
 * and normals through the matrix, startPoint maps its start point, and matches composes each
 * side's local matrix with its transform before delegating. Tolerances passed in are divided by
 * the matrix scale so the wrapped curve works in its own units. Smoothness and validity come from
 * the wrapped component.
 */
package com.luciad.internal.bim.curve;

import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Contour component that applies a transformation to another contour component
 */
public class TransformedCurve extends ContourComponent {

  /**
   * Curve
   */
  private final ContourComponent curve;

  /**
   * Transformation matrix, representing the location and orientation of this curve
   */
  private final Matrix4d transform;

  /**
   * Creates a new transformed curve instance based on the specified bounds.
   *
   * @param bounds   Bounds
   * @param curve    The curve to transform.
   * @param location The location matrix.
   */
  TransformedCurve(TLcdXYZBounds bounds, TLcdXYZPoint anchorPoint, ContourComponent curve, Matrix4d location) {
    super(bounds, anchorPoint, curve.getSmoothness());
    this.curve = curve;
    this.transform = location;
  }

  public static TransformedCurveBuilder newBuilder() {
    return new TransformedCurveBuilder();
  }

  @Override
  public boolean isValid() {
    return curve.isValid();
  }

  @Override
  public ContourResult tessellate(int features, double optimalSubsampleTolerance) throws ContourException {
    // Tolerances are in transformed space; dividing by the scale converts them to the wrapped
    // curve's units, e.g. scale 2 and tolerance 0.1 ask the curve for 0.05, which grows back to
    // 0.1 after scaling.
    return transformSamples(curve.tessellate(features, optimalSubsampleTolerance / transform.getScale()), transform);
  }

  @Override
  public int filterFeatureId(int featureId, double optimalSubdivideDepth) {
    // -1 is passed through untouched because dividing it would turn the no-depth marker into a
    // real depth, e.g. -0.5 for scale 2.
    if(optimalSubdivideDepth == -1) return featureId;
    return curve.filterFeatureId(featureId, optimalSubdivideDepth / transform.getScale());
  }

  private ContourResult transformSamples(ContourResult samples, Matrix4d transformer) {
    if (transformer != null) {
      List<Point3d> points = new ArrayList<>();
      for (Point3d point : samples.getPoints()) {
        Point3d transformedPoint = new Point3d();
        transformer.transform(point, transformedPoint);
        points.add(transformedPoint);
      }

      List<Vector3d> normals = samples.getNormals();
      List<Vector3d> transformedNormals = new ArrayList<>(normals.size());
      if (!normals.isEmpty()) {
        // Normals are transformed with the inverse transpose of the matrix
        Matrix4d normalTransform = new Matrix4d(transformer);
        normalTransform.invert();
        normalTransform.transpose();

        for (Vector3d normal : normals) {
          Vector3d transformedNormal = new Vector3d();
          normalTransform.transform(normal, transformedNormal);
          transformedNormals.add(transformedNormal);
        }
      }

      // Materials and triangles are passed through unchanged.
      return new ContourResult(points, transformedNormals, samples.getMaterials(), samples.getTriangles());
    } else {
      return samples;
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;
    TransformedCurve that = (TransformedCurve) o;
    return super.equals(that) &&
        transform == that.transform &&
        curve.equals(that.curve);
  }

  @Override
  public int hashCode() {
    return Objects.hash(curve, transform);
  }

  @Override
  public Point3d startPoint() {
    Point3d point = curve.startPoint();
    transform.transform(point);
    return point;
  }

  @Override
  public String getInstanceKey() {
    return String.format(Locale.US, "Transformed(%s)", curve.getInstanceKey());
  }

  @Override
  public boolean matches(Object other, Matrix4d localA, Matrix4d localB, double tolerance) {
    if (!(other instanceof TransformedCurve)) return false;
    TransformedCurve otherTransfomed = (TransformedCurve) other;
    Matrix4d tA = new Matrix4d(localA);
    // tA = localA · transform, so points pass through this transform first and then localA; nested
    // transformed curves stack their matrices this way before the innermost curve compares.
    tA.mul(transform);
    Matrix4d tB = new Matrix4d(localB);
    tB.mul(otherTransfomed.transform);
    if (!curve.matches(otherTransfomed.curve, tA, tB, tolerance)) return false;
    return true;
  }
}
