/*
 * Represents an elliptical arc as a smooth contour component. The ellipse has radius majorLength
 * along local x and minorLength along local y, runs over the parameter range angleStart..angleEnd,
 * and the frame matrix places it in 3D. tessellate samples points with outward normals,
 * filterFeatureId picks a sample count from a chord-error bound, and pointAt evaluates single
 * positions. getInstanceKey groups arcs by shape only, so matches then checks their placement
 * under two extra transforms.
 */
package com.luciad.internal.bim.curve;

import com.luciad.internal.SystemProperty;
import com.luciad.internal.bim.mesh.GeometryMath;
import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.internal.bim.partition2.BIMTile;
import com.luciad.internal.util.MathUtil;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.Locale;
import java.util.Objects;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Elliptical arc contour component.
 */
public class ArcBuilder extends ContourComponent {

  /**
   * Do subsampling without taking optimal subdivision in account if "skipOptimalSubdivision" is set to true.
   */
  private static final boolean skipOptimalSubdivision = (boolean) SystemProperty.ofBoolean("skipOptimalSubdivision", false, null).getValue();

  /**
   * Local frame, with
   *
   * - xDir pointing towards the major axis direction,
   * - yDir pointing towards the minor axis direction
   * - zDir pointing towards the normal of the arc plane
   */
  private final Matrix4d frame;

  /**
   * the length of the major axis.
   */
  private final double majorLength;

  /**
   * The length of the minor axis
   */
  private final double minorLength;

  /**
   * The start angle of this ellipsis (measured from the major axis).
   */
  private final double angleStart;

  /**
   * The end angle of this ellipsis (measured from the major axis).
   */
  private final double angleEnd;

  ArcBuilder(TLcdXYZBounds bounds, TLcdXYZPoint anchorPoint, Matrix4d frame, double majorLength, double minorLength, double angleStart, double angleEnd) {
    super(bounds, anchorPoint, ComponentType.SMOOTH);
    this.frame = frame;
    this.majorLength = majorLength;
    this.minorLength = minorLength;
    this.angleStart = angleStart;
    this.angleEnd = angleEnd;
  }

  public static CircleArcBuilder newBuilder() {
    return new CircleArcBuilder();
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public ContourResult tessellate(int features, double optimalSubsampleTolerance) throws ContourException {
    ContourResult samples = new ContourResult();
    double deltaAngle = angleEnd - angleStart;
    for (int i = 0; i <= features; i++) {

      // The cast forces floating division; without it i / features would be 0 for every i below
      // features. A features value of 0 makes the first ratio 0.0/0, which is NaN.
      double angle = angleStart + (double) i / features * deltaAngle;
      double x = majorLength * Math.cos(angle);
      double y = minorLength * Math.sin(angle);

      // Compute sample location in 3D
      Point3d position = new Point3d(x, y, 0);
      // The gradient of x²/a² + y²/b² is perpendicular to the ellipse at (x, y) and points
      // outward; for a circle it reduces to (x, y)/r².
      Vector3d normal = new Vector3d(x / (majorLength * majorLength), y / (minorLength * minorLength), 0);
      normal.normalize();
      // transform works in place and lifts the point off the z = 0 plane; the Vector3d overload on
      // the next line ignores translation, so the normal is not shifted.
      frame.transform(position);
      frame.transform(normal);
      samples.addPointWithNormal(position, normal);
    }
    return samples;
  }

  @Override
  public int filterFeatureId(int featureId, double optimalSubdivideDepth) {
    // skipOptimalSubdivision is read once from the system property when the class loads, and -1
    // means no error target was given; either case returns featureId unchanged.
    if(!skipOptimalSubdivision && optimalSubdivideDepth != -1) {
      double maxError = Math.max(optimalSubdivideDepth, BIMTile.minGeometricError);
      double maxLength = Math.max(majorLength, minorLength);
      // A chord spanning angle θ on a circle of radius r strays at most r(1 − cos(θ/2)), so a
      // maxError bound gives θ = 2·acos(1 − maxError/r), and the span divided by θ is the segment
      // count. The larger axis gives the finer step. Example: r = 1 and maxError = 0.01 give θ ≈
      // 0.283, so a full circle gets round(22.2) = 22.
      long optimalFeatures = Math.round((angleEnd - angleStart) / (2.0 * Math.acos(1 - maxError / maxLength)));
      // The cast to long before multiplying keeps 3 * featureId from overflowing int; with
      // featureId 4, the 22 above is held to 12.
      return (int)MathUtil.clampLong(optimalFeatures, 3, 3 * (long) featureId);
    } else {
      return featureId;
    }
  }

  @Override
  public String describeBounds() {
    return super.describeBounds()
        + "; Center=(" + frame.m30 + "," + frame.m31 + "," + frame.m32 + ")"
        + "; Normal=(" + frame.m20 + "," + frame.m21 + "," + frame.m22 + ")"
        + "; Major=(" + frame.m00 + "," + frame.m01 + "," + frame.m02 + ")"
        + "; MajorLength=" + majorLength
        + "; MinorLength=" + minorLength
        + "; AngleStart=" + angleStart
        + "; AngleEnd=" + angleEnd;
  }

  /**
   * angle is the ellipse parameter, not the polar angle of the result: majorLength 2, minorLength
   * 1 and angle π/4 give the local point (1.414, 0.707), which lies about 26.6° from the major
   * axis, not 45°.
   */
  public static Point3d pointAt(double angle, Matrix4d frame, double majorLength, double minorLength) {
    double cosAngle = Math.cos(angle);
    double sinAngle = Math.sin(angle);
    Point3d center = new Point3d(cosAngle * majorLength, sinAngle * minorLength, 0);
    frame.transform(center);
    return center;
  }

  @Override
  public Point3d startPoint() {
    return pointAt(angleStart, frame, majorLength, minorLength);
  }

  @Override
  public String getInstanceKey() {
    // Locale.US keeps '.' as the decimal separator on every machine; the frame is left out, so
    // arcs of the same shape in different places share a key.
    return String.format(Locale.US, "Ellipse(%.3f,%.3f,%.3f,%.3f)", majorLength, minorLength, angleStart, angleEnd);
  }

  @Override
  public boolean matches(Object other, Matrix4d localA, Matrix4d localB, double tolerance) {
    if (!(other instanceof ArcBuilder)) return false;
    ArcBuilder otherArc = (ArcBuilder) other;
    if (!GeometryMath.isNearlyEqual(minorLength, otherArc.minorLength, tolerance)) return false;
    if (!GeometryMath.isNearlyEqual(majorLength, otherArc.majorLength, tolerance)) return false;
    if (!GeometryMath.isNearlyEqual(angleStart, otherArc.angleStart, 1.0e-10)) return false;
    if (!GeometryMath.isNearlyEqual(angleEnd, otherArc.angleEnd, 1.0e-10)) return false;

    // Check if the centers and orientations matches
    Point3d aCenter = new Point3d(0, 0, 0);
    frame.transform(aCenter);
    localA.transform(aCenter);
    Point3d bCenter = new Point3d(0, 0, 0);
    otherArc.frame.transform(bCenter);
    localB.transform(bCenter);
    if (!aCenter.epsilonEquals(bCenter, tolerance)) return false;
    Point3d aOrient = new Point3d(0, 0, 1);
    frame.transform(aOrient);
    localA.transform(aOrient);
    Point3d bOrient = new Point3d(0, 0, 1);
    otherArc.frame.transform(bOrient);
    localB.transform(bOrient);
    if (!aOrient.epsilonEquals(bOrient, tolerance)) return false;
    return true;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;
    ArcBuilder that = (ArcBuilder) o;
    return super.equals(that) &&
        Double.compare(that.majorLength, majorLength) == 0 &&
        Double.compare(that.minorLength, minorLength) == 0 &&
        Double.compare(that.angleStart, angleStart) == 0 &&
        Double.compare(that.angleEnd, angleEnd) == 0 &&
        frame.equals(that.frame);
  }

  @Override
  public int hashCode() {
    return Objects.hash(frame, majorLength, minorLength, angleStart, angleEnd);
  }
}
