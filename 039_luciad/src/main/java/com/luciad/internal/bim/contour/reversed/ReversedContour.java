/*
 * Wraps a source contour and serves its evaluation in reverse point order. Components and the
 * closed and hole flags are read from the source at construction, and isValidAt defers to it.
 * Equality and hashing depend only on the source, while ReversedContourBuilder supplies bounds and
 * anchor.
 */
package com.luciad.internal.bim.contour.reversed;

import com.luciad.internal.bim.instancing.composite.contour.Contour;
import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.internal.bim.mesh.TriangleIndexList;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Contour that yields the points and normals of another contour in reverse order, and is closed
 * exactly when the source is closed.
 */
public class ReversedContour extends Contour {

  private final Contour source;

  ReversedContour(TLcdXYZBounds fBoundsShape, TLcdXYZPoint fAnchorPoint, Contour source) {
    super(fBoundsShape, fAnchorPoint, source.getContourComponents(), source.isClosed(), source.isHole());
    this.source = source;
  }

  public static ReversedContourBuilder builder() {
    return new ReversedContourBuilder();
  }

  @Override
  public boolean isValidAt(double z) {
    return source.isValidAt(z);
  }

  @Override
  public ContourResult evaluate(int aQuality, double aStateParameter) throws ContourException {
    // Materials and triangles of the source result are dropped; the result carries an empty
    // material list and no triangles.
    ContourResult contourResult = source.evaluate(aQuality, aStateParameter);
    // Copied into new lists so reversing leaves the source result's lists in their order; both are
    // reversed, so each point keeps its normal. Example: points p0, p1, p2 become p2, p1, p0.
    List<Point3d> reversedPoints = new ArrayList<>(contourResult.getPoints());
    List<Vector3d> reversedNormals = new ArrayList<>(contourResult.getNormals());

    Collections.reverse(reversedPoints);
    Collections.reverse(reversedNormals);

    return new ContourResult(
        reversedPoints,
        reversedNormals,
        new ArrayList<>(),
        new TriangleIndexList()
    );
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ReversedContour that = (ReversedContour) o;

    // Bounds and anchor are not compared; two wrappers of equal sources are equal.
    return source.equals(that.source);
  }

  @Override
  public int hashCode() {
    // Hashes the class together with the source, in line with equals, which looks only at the
    // source.
    return Objects.hash(getClass(), source);
  }

  @Override
  public String getTypeName() {
    return "ReversedContour";
  }
}
