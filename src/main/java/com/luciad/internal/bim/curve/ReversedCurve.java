/*
 * Wraps another contour component and presents its tessellation in reverse order, taking
 * smoothness from it. Validity, feature filtering, start point and matching delegate to the
 * wrapped component, and the instance key wraps its key.
 */
package com.luciad.internal.bim.curve;

import com.luciad.internal.bim.mesh.TriangleIndexList;
import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

public class ReversedCurve extends ContourComponent {
  private final ContourComponent original;

  public static ReversedCurveBuilder newBuilder() {
    return new ReversedCurveBuilder();
  }

  public ReversedCurve(TLcdXYZBounds bounds, TLcdXYZPoint anchorPoint, ContourComponent original) {
    super(bounds, anchorPoint, original.getSmoothness());
    this.original = original;
  }

  @Override
  public boolean isValid() {
    return original.isValid();
  }

  @Override
  public ContourResult tessellate(int features, double optimalSubsampleTolerance) throws ContourException {
    ContourResult originalSampling = original.tessellate(features, optimalSubsampleTolerance);
    // Points and normals are copied into new lists before reversing, so the wrapped result's lists
    // keep their order.
    List<Point3d> reverseSamples = new ArrayList<>(originalSampling.getPoints());
    List<Vector3d> reverseNormals = new ArrayList<>(originalSampling.getNormals());
    Collections.reverse(reverseSamples);
    // Normals are reordered with the points but not negated, so each normal stays with its point.
    Collections.reverse(reverseNormals);
    // Materials and triangles of the wrapped result are not carried over; the reversed result
    // starts with empty ones.
    return new ContourResult(reverseSamples, reverseNormals, new ArrayList<>(), new TriangleIndexList());
  }

  @Override
  public int filterFeatureId(int features, double optimalSubsampleTolerance) {
    return original.filterFeatureId(features, optimalSubsampleTolerance);
  }

  @Override
  public Point3d startPoint() {
    return original.startPoint();
  }

  @Override
  public String getInstanceKey() {
    return String.format(Locale.US, "Reversed(%s)", original.getInstanceKey());
  }

  @Override
  public boolean matches(Object other, Matrix4d localA, Matrix4d localB, double tolerance) {
    if (!(other instanceof ReversedCurve)) return false;
    ReversedCurve otherReversed = (ReversedCurve) other;
    // Both originals are compared under the same local matrices the caller passed in.
    if (!original.matches(otherReversed.original, localA, localB, tolerance)) return false;
    return true;
  }
}
