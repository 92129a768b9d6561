/*
 * Turns a centerline made of contour components into the closed outline of a strip of fixed width.
 * evaluate gathers points with per-point normals from every component. buildOffsetOutline shifts
 * each point half the width along its normal to both sides, mitering joints where a point repeats.
 * The two side lists are then joined into one loop, and the up vector decides which way sharp
 * segments' normals face.
 */
package com.luciad.internal.bim.contour.centerline;

import com.luciad.internal.bim.instancing.composite.contour.Contour;
import com.luciad.internal.bim.curve.ContourComponent;
import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

public class CenterLineContour extends Contour {
  public static CenterLineContourBuilder builder() {
    return new CenterLineContourBuilder();
  }

  private final double width;
  private final Vector3d upVector;

  protected CenterLineContour(TLcdXYZBounds fBoundsShape, TLcdXYZPoint fAnchorPoint, List<ContourComponent> contourComponents, boolean isClosed, Vector3d upVector, double width) {
    super(fBoundsShape, fAnchorPoint, contourComponents, isClosed, false);
    this.width = width;
    this.upVector = upVector;
  }


  @Override
  public ContourResult evaluate(int aQuality, double aStateParameter) throws ContourException {
    List<Point3d> points = new ArrayList<>();
    List<Vector3d> normals = new ArrayList<>();
    for (ContourComponent componenet : getContourComponents()) {
      ContourResult evaluation = componenet.evaluate(aQuality, aStateParameter);
      List<Point3d> componentPoints = evaluation.getPoints();

      // SHARP components get one normal per segment, up × direction, and both segment ends are
      // added with it, so an inner point appears twice in a row carrying the normals of its two
      // segments; a one-point component adds nothing.
      switch (componenet.getCornerType()) {
        case SHARP:
          Point3d last = componentPoints.get(0);
          for (int i = 1; i < componentPoints.size(); i++) {
            Point3d current = componentPoints.get(i);
            Vector3d delta = new Vector3d(current.x - last.x, current.y - last.y, current.z - last.z);
            Vector3d normal = new Vector3d();
            normal.cross(upVector, delta);
            normal.normalize();

            points.add(last);
            normals.add(normal);

            points.add(current);
            normals.add(normal);


            last = current;
          }
          break;
        case SMOOTH:
          points.addAll(componentPoints);
          normals.addAll(evaluation.getNormals());
          break;
      }
    }

    // SHARP components always add points and normals in pairs, so a mismatch can only come from a
    // SMOOTH component's evaluation.
    if (points.size() != normals.size()) {
      throw new ContourException("Number of points and normals differ!");
    }

    if (points.size() < 2) {
      throw new ContourException("At least 2 points are needed!");
    }

    List<Point3d> leftPoints = new ArrayList<>();
    List<Point3d> rightPoints = new ArrayList<>();
    buildOffsetOutline(points, normals, leftPoints, rightPoints);

    // Order: left side forward, last left and last right, right side backward, then first right
    // and first left. Example: centerline (0,0,0) to (2,0,0), up (0,0,1), width 2 gives (0,1,0),
    // (2,1,0), (2,1,0), (2,-1,0), (2,-1,0), (0,-1,0), (0,-1,0), (0,1,0).
    ContourResult result = new ContourResult();
    leftPoints.forEach(result::addPoint);

    result.addPoint(leftPoints.get(leftPoints.size() - 1));
    result.addPoint(rightPoints.get(rightPoints.size() - 1));

    ListIterator<Point3d> iter = rightPoints.listIterator(rightPoints.size());
    while (iter.hasPrevious()) {
      result.addPoint(iter.previous());
    }

    result.addPoint(rightPoints.get(0));
    result.addPoint(leftPoints.get(0));

    return result;
  }

  /**
   * Fills leftPoints and rightPoints index-aligned with input: point plus offset on the left,
   * point minus offset on the right.
   */
  private void buildOffsetOutline(List<Point3d> input, List<Vector3d> normals, List<Point3d> leftPoints, List<Point3d> rightPoints) {
    Vector3d offset = new Vector3d();
    int dI = 1;
    for (int i = 0; i < input.size(); i += dI) {
      Point3d currentPoint = input.get(i);
      // The step found for i is applied after this iteration, so a miter covers indices i and i +
      // 1 with one left and one right point, and the loop then skips i + 1.
      dI = computeOffsetStep(i, normals, input, offset);

      Point3d left = new Point3d(currentPoint);
      left.add(offset);

      Point3d right = new Point3d(currentPoint);
      right.sub(offset);


      for (int j = 0; j < dI; j++) {
        leftPoints.add(left);
        rightPoints.add(right);
      }
    }
  }

  // A point repeated at i + 1 marks a joint between two segments, which gets a miter offset.
  private int computeOffsetStep(int i, List<Vector3d> normals, List<Point3d> input, Vector3d offset) {
    // The ends never miter, which also keeps i + 1 in range below.
    if (i == 0 || i == input.size() - 1) {
      return computeHalfWidthOffset(i, normals, offset);
    } else if (!input.get(i).equals(input.get(i + 1))) {
      return computeHalfWidthOffset(i, normals, offset);
    } else {
      return computeMiterOffset(i, normals, offset);
    }
  }

  private int computeHalfWidthOffset(int i, List<Vector3d> normals, Vector3d offset) {
    offset.set(normals.get(i));
    offset.normalize();
    offset.scale(width / 2);

    return 1;
  }

  /**
   * At a repeated point, normals i and i + 1 belong to the incoming and outgoing segments. The
   * offset runs along their bisector, lengthened by 1 / cos(half their angle) so both sides stay
   * width/2 from each segment; a 90-degree turn with width 2 gives about 1.414.
   */
  private int computeMiterOffset(int i, List<Vector3d> normals, Vector3d dst) {
    Vector3d leftNormal = normals.get(i);
    Vector3d rightNormal = normals.get(i + 1);

    double a = leftNormal.angle(rightNormal);
    dst.add(leftNormal, rightNormal);
    dst.normalize();
    dst.scale(width / 2 / Math.cos(a / 2));

    return 2;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    CenterLineContour that = (CenterLineContour) o;

    if (width != that.width) return false;
    return upVector.equals(that.upVector);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + Double.hashCode(width);
    result = 31 * result + upVector.hashCode();
    return result;
  }

  @Override
  public String getTypeName() {
    return "CenterLineContour";
  }
}
