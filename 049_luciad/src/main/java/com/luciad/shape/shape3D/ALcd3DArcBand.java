/*
 * Models an editable 3D arc band: a section of a spherical shell bounded by a minimum and maximum
 * radius, a horizontal angle range (start plus arc) and a pitch range. These ranges live in a
 * local frame that is rotated by an axis yaw and pitch around a center point. Every setter and
 * every move of the center clears the object cache and drops the lazily computed bounds, so
 * getBounds rebuilds them on its next call. Containment and pitch queries turn a model point into
 * the local frame through the subclass's toModelPoint, undo the axis rotation, and then compare
 * distance and angles with small tolerances. A static block registers an accessor so outside
 * helpers can place corner points and read pitches; subclasses supply the point conversions and
 * the concrete bounds type.
 */
package com.luciad.shape.shape3D;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.cartesian.TLinDegreesMath;
import com.luciad.internal.geometry.cartesian.TLinXYZRotation;
import com.luciad.internal.shape.shape3D.TLin3DArcBandAccessor;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

/**
 * <p>
 * An arc band is an annular band with a start and an arc angle, and a pitch start angle and a pitch arc angle. The center of an arc band is a
 * point.
 * </p>
 */
abstract class ALcd3DArcBand
    extends ALcd3DEditableShape
    implements ILcd3DEditableArcBand, ILcdCache {

  /**
   * Distance slack in contains3D, the threshold below which an arc or pitch range counts as empty
   * or a point counts as lying on the z axis, and half the minimum bounds size.
   */
  private static final double EPSILON = 1E-08;

  // Margin used to surround the actual arc-band bounds with.
  private static final double boundsMargin = 0.01;

  // Angle tolerance used in the contains(XYZ) computation. Half of the tolerance is subtracted from the arc band's
  // start angle, the full tolerance is added to the arc band's angle, and the result is compared against the angle to the point.
  private static final double angleTolerance = 1E-4;

  /**
   * The only point of the shape. Translations and moves are passed on to it, and clone replaces it
   * with a copy so that copies move independently.
   */
  private ILcd3DEditablePoint center;
  private double minRadius;
  private double maxRadius;
  /**
   * Angles are in degrees, since they are passed to TLinDegreesMath. The horizontal angle runs in
   * the local XY plane from +X toward +Y, and pitch is the elevation toward +Z. An arc angle may
   * be negative: the tolerance helpers flip their sign for that case.
   */
  private double startAngle;
  private double arcAngle;
  private double pitchStartAngle;
  private double pitchArcAngle;
  /**
   * Orientation of the local frame: rotateByArcAxis applies the pitch (negated) about Y first and
   * the yaw about Z second, and toLocalPoint undoes the two in reverse order.
   */
  private double axisYaw;
  private double axisPitch;

  /**
   * Lazily computed bounds; null means stale. Both getBounds and invalidateBounds guard it with
   * this object's monitor.
   */
  private ILcd3DEditableBounds bounds;

  static {
    // Runs once when the class loads. It lets helper code outside this class set corner points and
    // compute pitches on instances of this class.
    TLin3DArcBandAccessor.registerAccessor(new TLin3DArcBandAccessor.Accessor() {
      @Override
      public boolean isEditable(ILcd3DArcBand a3DArcBand) {
        return a3DArcBand instanceof ALcd3DArcBand;
      }

      @Override
      public void cornerPointSFCT(ILcd3DArcBand a3DArcBand, CornerPoint aCornerPoint, ILcd3DEditablePoint a3DEditablePoint) {
        // Bands that are not instances of this class are ignored silently, and the target point
        // keeps its value.
        if (isEditable(a3DArcBand)) {
          ALcd3DArcBand arcBand = (ALcd3DArcBand) a3DArcBand;
          arcBand.setCornerPoint(aCornerPoint, a3DEditablePoint);
        }
      }

      @Override
      public double getPitch(ILcd3DArcBand a3DArcBand, boolean aEndAngle, ILcdPoint aPoint) {
        if (isEditable(a3DArcBand)) {
          ALcd3DArcBand arcBand = (ALcd3DArcBand) a3DArcBand;
          return arcBand.computePitch(aEndAngle, aPoint);
        }
        // NaN tells the caller that the band is not an instance of this class.
        return Double.NaN;
      }
    });
  }

  /**
   * The given center is kept as is, so later translations of this shape move that same point
   * object. Both radius checks run before any field is assigned, so an invalid radius leaves no
   * partly built state. The angles are accepted without any check.
   */
  protected ALcd3DArcBand(ILcd3DEditablePoint aCenter,
                          double aMinRadius,
                          double aMaxRadius,
                          double aStartAngle,
                          double aArcAngle,
                          double aPitchStartAngle,
                          double aPitchArcAngle,
                          double aAxisYaw,
                          double aAxisPitch) {
    center = aCenter;
    checkMinRadius(aMinRadius);
    checkMaxRadius(aMaxRadius);
    // For example, a minimum of 10 with a maximum of 5 throws here.
    checkRadiusOrder(aMinRadius, aMaxRadius);
    minRadius = aMinRadius;
    maxRadius = aMaxRadius;
    startAngle = aStartAngle;
    arcAngle = aArcAngle;
    pitchStartAngle = aPitchStartAngle;
    pitchArcAngle = aPitchArcAngle;
    axisYaw = aAxisYaw;
    axisPitch = aAxisPitch;
  }

  private void checkRadiusOrder(double aMinRadius, double aMaxRadius) {
    if (aMinRadius > aMaxRadius) {
      throw new IllegalArgumentException("Minimum radius is larger than maximum radius");
    }
  }

  @Override
  public final ILcdPoint getCenter() {
    return center;
  }

  /**
   * Setters all follow one pattern: validate (radii only), assign, then clear the cache and drop
   * the bounds so that no stale derived data survives the change.
   */
  @Override
  public void setMinRadius(double aMinRadius) {
    checkMinRadius(aMinRadius);
    this.minRadius = aMinRadius;
    clearCache();
    invalidateBounds();
  }

  private void checkMinRadius(double aRadius) {
    // Zero is allowed, and a band with minimum radius 0 reaches down to its center.
    if (aRadius < 0) {
      throw new IllegalArgumentException("Invalid radius," + aRadius + ": an arc band cannot have a negative minimum radius.");
    }
  }

  private void checkMaxRadius(double aRadius) {
    if (aRadius < 0) {
      throw new IllegalArgumentException("Invalid radius," + aRadius + ": an arc band cannot have a negative maximum radius.");
    }
  }

  @Override
  public final double getMinRadius() {
    return minRadius;
  }

  @Override
  public void setMaxRadius(double aMaxRadius) {
    checkMaxRadius(aMaxRadius);
    maxRadius = aMaxRadius;
    clearCache();
    invalidateBounds();
  }

  @Override
  public final double getMaxRadius() {
    return maxRadius;
  }

  @Override
  public final double getStartAngle() {
    return startAngle;
  }

  @Override
  public void setStartAngle(double aStartAngle) {
    startAngle = aStartAngle;
    clearCache();
    invalidateBounds();
  }

  @Override
  public final double getArcAngle() {
    return arcAngle;
  }

  @Override
  public void setArcAngle(double aArcAngle) {
    arcAngle = aArcAngle;
    clearCache();
    invalidateBounds();
  }

  @Override
  public final double getPitchStartAngle() {
    return pitchStartAngle;
  }

  @Override
  public void setPitchStartAngle(double aPitchStartAngle) {
    pitchStartAngle = aPitchStartAngle;
    clearCache();
    invalidateBounds();
  }

  @Override
  public final double getPitchArcAngle() {
    return pitchArcAngle;
  }

  @Override
  public void setPitchArcAngle(double aPitchArcAngle) {
    pitchArcAngle = aPitchArcAngle;
    clearCache();
    invalidateBounds();
  }

  @Override
  public final double getAxisYaw() {
    return axisYaw;
  }

  @Override
  public void setAxisYaw(double aAxisYaw) {
    axisYaw = aAxisYaw;
    clearCache();
    invalidateBounds();
  }

  @Override
  public final double getAxisPitch() {
    return axisPitch;
  }

  @Override
  public void setAxisPitch(double aAxisPitch) {
    axisPitch = aAxisPitch;
    clearCache();
    invalidateBounds();
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return getCenter();
  }

  @Override
  public ILcdBounds getBounds() {
    // Before computing the bounds, take a "snapshot" of the current field values in local
    // variables, so that a consistent set of values is used when computing the bounds,
    // and the synchronized block stays small.
    final double currentMaxRadius = maxRadius;
    final double currentStartAngle = startAngle;
    final double currentArcAngle = arcAngle;
    final double currentPitchStartAngle = pitchStartAngle;
    final double currentPitchArcAngle = pitchArcAngle;
    final double currentAxisYaw = axisYaw;
    final double currentAxisPitch = axisPitch;
    ILcd3DEditableBounds result;
    synchronized (this) {
      // The bounds are computed at most once until invalidateBounds resets them to null. Callers
      // get the cached instance itself, not a copy.
      if (bounds == null) {
        //bounds is determined in its local coordinate system and transformed.
        bounds = computeBounds(
            currentMaxRadius, currentStartAngle,
            currentArcAngle, currentPitchStartAngle,
            currentPitchArcAngle,
            currentAxisYaw, currentAxisPitch
        );
      }
      // The result is read inside the lock, so a concurrent invalidateBounds cannot make this
      // method return null.
      result = bounds;
    }
    return result;
  }

  /**
   * Shares the monitor with getBounds, so a reset never interleaves with the check-and-compute
   * there.
   */
  synchronized void invalidateBounds() {
    bounds = null;
  }

  /**
   * Builds an axis-aligned box in the unrotated local frame, relative to the center, which this
   * method never reads. It starts from the eight corner points, adds the points where the band
   * reaches the principal directions at maximum radius, and pads the box. It then rotates the
   * box's eight corners by the axis and returns the box around them. The minimum radius only
   * affects the corners, because every extreme point lies at the maximum radius.
   */
  private ILcd3DEditableBounds computeBounds(double aMaxRadius, double aStartAngle, double aArcAngle, double aPitchStartAngle, double aPitchArcAngle, double aAxisYaw, double aAxisPitch) {
    TLcdXYZBounds bounds = new TLcdXYZBounds();
    TLcdXYZPoint point = new TLcdXYZPoint();
    // Include the corner points:
    for (CornerPointKind cornerPoint : CornerPointKind.values()) {
      // The corners combine minimum and maximum radius with each horizontal and pitch edge. For
      // example, a start of 0, an arc of 90, a pitch of 0 to 45 and radii of 5 and 10 add
      // (10,0,0), (0,10,0) and (7.07,0,7.07) among others.
      bounds.setToIncludePoint3D(cornerPoint.computeSphericalPoint(this));
    }

    //Include max X, max Y, min X, min Y
    if (TLcdCartesian.containsAngle(aStartAngle, aArcAngle, 0)) {
      bounds.setToIncludePoint3D(aMaxRadius * TLinDegreesMath.cos(aPitchStartAngle), 0, aMaxRadius * TLinDegreesMath.sin(aPitchStartAngle));
      bounds.setToIncludePoint3D(aMaxRadius * TLinDegreesMath.cos(aPitchStartAngle + aPitchArcAngle), 0, aMaxRadius * TLinDegreesMath.sin(aPitchStartAngle + aPitchArcAngle));
      // Include max X and min X
      if (TLcdCartesian.containsAngle(aPitchStartAngle, aPitchArcAngle, 0)) {
        bounds.setToIncludePoint3D(aMaxRadius, 0, 0);
      }
      if (TLcdCartesian.containsAngle(aPitchStartAngle, aPitchArcAngle, 180)) {
        bounds.setToIncludePoint3D(-aMaxRadius, 0, 0);
      }
    }
    // Same treatment for the +Y direction at horizontal angle 90°, with Y taking the role X had
    // above.
    if (TLcdCartesian.containsAngle(aStartAngle, aArcAngle, 90)) {
      bounds.setToIncludePoint3D(0, aMaxRadius * TLinDegreesMath.cos(aPitchStartAngle), aMaxRadius * TLinDegreesMath.sin(aPitchStartAngle));
      bounds.setToIncludePoint3D(0, aMaxRadius * TLinDegreesMath.cos(aPitchStartAngle + aPitchArcAngle), aMaxRadius * TLinDegreesMath.sin(aPitchStartAngle + aPitchArcAngle));
      // Include max y and min y
      if (TLcdCartesian.containsAngle(aPitchStartAngle, aPitchArcAngle, 0)) {
        bounds.setToIncludePoint3D(0, aMaxRadius, 0);
      }
      if (TLcdCartesian.containsAngle(aPitchStartAngle, aPitchArcAngle, 180)) {
        bounds.setToIncludePoint3D(0, -aMaxRadius, 0);
      }
    }
    // At 180°, cosine is negative, so the X signs flip. A pitch of 180 therefore maps back to +X.
    if (TLcdCartesian.containsAngle(aStartAngle, aArcAngle, 180)) {
      bounds.setToIncludePoint3D(-aMaxRadius * TLinDegreesMath.cos(aPitchStartAngle), 0, aMaxRadius * TLinDegreesMath.sin(aPitchStartAngle));
      bounds.setToIncludePoint3D(-aMaxRadius * TLinDegreesMath.cos(aPitchStartAngle + aPitchArcAngle), 0, aMaxRadius * TLinDegreesMath.sin(aPitchStartAngle + aPitchArcAngle));
      // Include max X and min X
      if (TLcdCartesian.containsAngle(aPitchStartAngle, aPitchArcAngle, 0)) {
        bounds.setToIncludePoint3D(-aMaxRadius, 0, 0);
      }
      if (TLcdCartesian.containsAngle(aPitchStartAngle, aPitchArcAngle, 180)) {
        bounds.setToIncludePoint3D(aMaxRadius, 0, 0);
      }
    }
    // The same applies for 270°, with -Y in place of -X.
    if (TLcdCartesian.containsAngle(aStartAngle, aArcAngle, 270)) {
      bounds.setToIncludePoint3D(0, -aMaxRadius * TLinDegreesMath.cos(aPitchStartAngle), aMaxRadius * TLinDegreesMath.sin(aPitchStartAngle));
      bounds.setToIncludePoint3D(0, -aMaxRadius * TLinDegreesMath.cos(aPitchStartAngle + aPitchArcAngle), aMaxRadius * TLinDegreesMath.sin(aPitchStartAngle + aPitchArcAngle));
      // Include max y and min y
      if (TLcdCartesian.containsAngle(aPitchStartAngle, aPitchArcAngle, 0)) {
        bounds.setToIncludePoint3D(0, -aMaxRadius, 0);
      }
      if (TLcdCartesian.containsAngle(aPitchStartAngle, aPitchArcAngle, 180)) {
        bounds.setToIncludePoint3D(0, aMaxRadius, 0);
      }
    }
    //Include max Z, min Z
    if (TLcdCartesian.containsAngle(aPitchStartAngle, aPitchArcAngle, 0)) {
      bounds.setToIncludePoint3D(aMaxRadius * TLinDegreesMath.cos(aStartAngle), aMaxRadius * TLinDegreesMath.sin(aStartAngle), 0);
      bounds.setToIncludePoint3D(aMaxRadius * TLinDegreesMath.cos(aStartAngle + aArcAngle), aMaxRadius * TLinDegreesMath.sin(aStartAngle + aArcAngle), 0);
    }
    // A pitch of 90 reaches the top of the sphere and a pitch of 270 reaches the bottom; both lie
    // on the local z axis.
    if (TLcdCartesian.containsAngle(aPitchStartAngle, aPitchArcAngle, 90)) {
      bounds.setToIncludePoint3D(0, 0, aMaxRadius);
    }
    if (TLcdCartesian.containsAngle(aPitchStartAngle, aPitchArcAngle, 180)) {
      bounds.setToIncludePoint3D(-aMaxRadius * TLinDegreesMath.cos(aStartAngle), -aMaxRadius * TLinDegreesMath.sin(aStartAngle), 0);
      bounds.setToIncludePoint3D(-aMaxRadius * TLinDegreesMath.cos(aStartAngle + aArcAngle), -aMaxRadius * TLinDegreesMath.sin(aStartAngle + aArcAngle), 0);
    }
    // At 270 the band reaches the bottom of the sphere at (0,0,-maxRadius).
    if (TLcdCartesian.containsAngle(aPitchStartAngle, aPitchArcAngle, 270)) {
      bounds.setToIncludePoint3D(0, 0, -aMaxRadius);
    }

    // Very small arc-bands could give (near) zero-sized bounds, so use a minimum size.
    double arcWidth = Math.max(bounds.getWidth(), 2 * EPSILON);
    // Same minimum applies to height.
    double arcHeight = Math.max(bounds.getHeight(), 2 * EPSILON);
    // Same minimum applies to depth.
    double arcDepth = Math.max(bounds.getDepth(), 2 * EPSILON);

    // Add a little margin to the bounds (also takes care of boundary conditions)
    bounds.move3D(
        bounds.getMinX() - arcWidth * boundsMargin,
        bounds.getMinY() - arcHeight * boundsMargin,
        bounds.getMinZ() - arcDepth * boundsMargin
    );
    // Each side grows by boundsMargin of its size on both ends. For example, a width of 100 moves
    // the minimum back by 1 and becomes 102.
    bounds.setWidth(arcWidth + 2 * arcWidth * boundsMargin);
    bounds.setHeight(arcHeight + 2 * arcHeight * boundsMargin);
    bounds.setDepth(arcDepth + 2 * arcDepth * boundsMargin);

    //now rotate bounds with the axis yaw and pitch.
    TLcdXYZBounds boundsAfterAxisRotation = new TLcdXYZBounds();
    // With zero sizes, the move3D below turns the box into exactly the first rotated corner, which
    // the loop then grows.
    boundsAfterAxisRotation.setWidth(0);
    boundsAfterAxisRotation.setHeight(0);
    boundsAfterAxisRotation.setDepth(0);

    //Apply the axis rotation to the 8 corners. Use the minimal corner as initial bound for the rotation
    point.move3D(bounds.getMinX(), bounds.getMinY(), bounds.getMinZ());
    // and rotate it to the axis
    rotateByArcAxis(aAxisYaw, aAxisPitch, point);
    //And initialize the bounds with that point
    boundsAfterAxisRotation.move3D(point);

    //And now add all 8 corners to the bounds
    for (int i = 0; i < 2; ++i) {
      for (int j = 0; j < 2; ++j) {
        for (int k = 0; k < 2; ++k) {
          point.move3D(bounds.getMinX() + i * bounds.getWidth(), bounds.getMinY() + j * bounds.getHeight(), bounds.getMinZ() + k * bounds.getDepth());
          rotateByArcAxis(aAxisYaw, aAxisPitch, point);
          boundsAfterAxisRotation.setToIncludePoint3D(point);
        }
      }
    }
    //And return the "axis-rotated" bounds
    return toEditableBounds(boundsAfterAxisRotation);
  }

  /**
   * Receives the rotated box, still expressed relative to the band's own origin, and returns it in
   * the subclass's bounds type.
   */
  abstract ILcd3DEditableBounds toEditableBounds(TLcdXYZBounds aBounds);

  /**
   * Maps an unrotated local point to the axis-oriented frame in place. The point is rotated about
   * Y by -aAxisPitch first and about Z by aAxisYaw second. The order matters because the two
   * rotations do not commute.
   */
  private void rotateByArcAxis(double aAxisYaw, double aAxisPitch, TLcdXYZPoint aPoint) {
    TLcdXYZPoint yRotatedPoint = new TLcdXYZPoint();
    TLinXYZRotation.rotateYAxisSFCT(aPoint, -aAxisPitch, yRotatedPoint);
    TLinXYZRotation.rotateZAxisSFCT(yRotatedPoint, aAxisYaw, aPoint);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    // Only tests against the bounds of the shape.
    return getBounds().contains2D(aX, aY);
  }

  /**
   * Tests the point step by step: radial distance first, then empty ranges, then the horizontal
   * and pitch angles. Angles that fold over the pole are handled through the opposite horizontal
   * range.
   */
  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    // Transform the point to the arc band's local coordinate system.
    TLcdXYZPoint point = toLocalPoint(aX, aY, aZ);
    if (point == null) {
      return false;
    }

    // The local origin is the center, so this is the distance from the center.
    double dist = TLcdCartesian.distance3D(new TLcdXYZPoint(), point);
    // For example, with maxRadius 10, a distance of 10.000000005 is still accepted.
    if (dist - EPSILON > getMaxRadius()) {
      return false;
    }
    if (dist + EPSILON < getMinRadius()) {
      return false;
    }

    // A zero-width horizontal or pitch range contains nothing, even for points that pass the
    // radius checks.
    if (Math.abs(arcAngle) < EPSILON || Math.abs(pitchArcAngle) < EPSILON) {
      return false;
    }

    // Away from the z axis, the horizontal angle from atan2 is meaningful. dist is also non-zero
    // here, so the asin argument is defined.
    if (TLcdCartesian.distance2D(0, 0, point.getX(), point.getY()) > EPSILON) {
      double arc = TLinDegreesMath.atan2(point.getY(), point.getX());
      // asin gives a pitch only in [-90, 90]. Pitches beyond 90 are reached through the
      // supplementary checks below.
      double pitch = TLinDegreesMath.asin(point.getZ() / dist);
      // Check if the point is within the shape's arc angle range.
      if (isInArcRange(arc)) {
        // A pitch range past 90° continues on the other side of the pole, at horizontal angle +
        // 180, where the seen pitch is 180 minus the band's pitch. For example, with a start of 0,
        // an arc of 10 and a pitch of 80 to 110, a point at 185° with seen pitch 75 has
        // supplementary 105 and lies inside.
        if (isInOppositeArcRange(arc)) {
          // The arc direction lies in both the arc range and the opposite one, so both the normal
          // and the supplementary pitch are accepted.
          if (isInPitchRange(pitch) || isInSupplementaryPitchRange(pitch)) {
            return true;
          }
        } else {
          if (isInPitchRange(pitch)) {
            return true;
          }
        }
      } else {
        // Only the folded part of the band can reach here, so only the supplementary pitch counts.
        if (isInOppositeArcRange(arc)) {
          if (isInSupplementaryPitchRange(pitch)) {
            return true;
          }
        }
      }
    } else {// the point lies on the z axis
      // On the z axis the horizontal angle is undefined, so only the pitch of +90 or -90 decides.
      if (point.getZ() > 0) {
        if (isInPitchRange(90)) {
          return true;
        }
      } else if (point.getZ() < 0) {
        if (isInPitchRange(-90)) {
          return true;
        }
      } else {
        // At the origin itself the radius checks already passed, which requires minRadius to be
        // within EPSILON of 0.
        return true;
      }
    }
    return false;
  }

  /**
   * @param aEndAngle if the pitchfrom the start angle or the end angle should be returned. True for the end angle.
   * @param aPoint a point, that is assumed to lie on the arcband.
   * @return the pitch at the position of the point given.
   */
  private double computePitch(boolean aEndAngle, ILcdPoint aPoint) {
    // Returns the asin pitch when the point lies in the same X half-plane as the chosen horizontal
    // edge, and its supplementary otherwise. For example, with edge angle 0 and local point
    // (-1,0,1), the asin pitch is 45, but x < 0 while the edge lies in the right half. The result
    // is therefore 180 - 45 = 135.
    TLcdXYZPoint point = toLocalPoint(aPoint.getX(), aPoint.getY(), aPoint.getZ());
    if (point == null) {
      return Double.NaN;
    }
    if (TLcdCartesian.distance2D(0, 0, point.getX(), point.getY()) > EPSILON) {
      double dist = TLcdCartesian.distance3D(new TLcdXYZPoint(), point);
      double pitch = TLinDegreesMath.asin(point.getZ() / dist);
      double angleToUse = getStartAngle();
      if (aEndAngle) {
        angleToUse += getArcAngle();
      }
      if (point.getX() > 0 && TLcdCartesian.containsAngle(-90, 180, angleToUse) ||
          point.getX() < 0 && TLcdCartesian.containsAngle(90, 180, angleToUse)) {
        return pitch;
      } else {
        return supplementaryAngle(pitch);
      }
    } else {
      // On the z axis the sign of z decides. At the origin, z is 0 and the result is -90.
      return point.getZ() > 0 ? 90 : -90;
    }
  }

  /**
   * A null from toModelPoint is passed on; contains3D then answers false and computePitch answers
   * NaN. The point object is reused as the output of the second rotation.
   */
  private TLcdXYZPoint toLocalPoint(double aX, double aY, double aZ) {
    // Transform the point to the shape's local coordinate system.

    TLcdXYZPoint point = toModelPoint(aX, aY, aZ);
    if (point == null) {
      return null;
    }

    // Undo the axis yaw and pitch:

    TLcdXYZPoint zRotatedPoint = new TLcdXYZPoint();
    // Yaw is undone before pitch, which reverses the order used in rotateByArcAxis.
    TLinXYZRotation.rotateZAxisSFCT(point, -axisYaw, zRotatedPoint);
    TLinXYZRotation.rotateYAxisSFCT(zRotatedPoint, axisPitch, point);
    return point;
  }

  /**
   * The start moves back by half the tolerance and the arc grows by the whole tolerance, leaving
   * 0.5e-4° of slack at each end. The sign follows the arc's direction, so a negative arc is
   * widened rather than shrunk. For example, a start of 30 with an arc of -20 covers 9.99995 to
   * 30.00005.
   */
  private boolean isInArcRange(double aArcAngle) {
    double specificArcAngleTolerance = (arcAngle < 0 ? -angleTolerance : angleTolerance);
    return TLcdCartesian.containsAngle(startAngle - specificArcAngleTolerance / 2, arcAngle + specificArcAngleTolerance, aArcAngle);
  }

  /**
   * The same range and tolerance, turned by 180°: it holds the folded part of a band whose pitch
   * passes a pole.
   */
  private boolean isInOppositeArcRange(double aArcAngle) {
    double specificArcAngleTolerance = (arcAngle < 0 ? -angleTolerance : angleTolerance);
    return TLcdCartesian.containsAngle(startAngle + 180 - specificArcAngleTolerance / 2, arcAngle + specificArcAngleTolerance, aArcAngle);
  }

  /**
   * Same tolerance scheme as isInArcRange, applied to the pitch range.
   */
  private boolean isInPitchRange(double aPitchAngle) {
    double specificPitchArcAngleTolerance = (pitchArcAngle < 0 ? -angleTolerance : angleTolerance);
    return TLcdCartesian.containsAngle(pitchStartAngle - specificPitchArcAngleTolerance / 2, pitchArcAngle + specificPitchArcAngleTolerance, aPitchAngle);
  }

  /**
   * Tests 180 minus the given pitch, matching how contains3D sees points in the folded part of the
   * band.
   */
  private boolean isInSupplementaryPitchRange(double aPitchAngle) {
    double specificPitchArcAngleTolerance = (pitchArcAngle < 0 ? -angleTolerance : angleTolerance);
    double supplementaryPitchAngle = supplementaryAngle(aPitchAngle);
    return TLcdCartesian.containsAngle(pitchStartAngle - specificPitchArcAngleTolerance / 2, pitchArcAngle + specificPitchArcAngleTolerance, supplementaryPitchAngle);
  }

  /**
   * Mirrors the angle about 90°; for example, 75 becomes 105 after normalization.
   */
  private static double supplementaryAngle(double aAngle) {
    aAngle = TLcdCartesian.normalizeAngle(aAngle);
    return TLcdCartesian.normalizeAngle(180 - aAngle);
  }

  /**
   * Transforms the given <T>model</T> point into this shape's local coordinate system.
   *
   * @param aX a <T>model</T> x-coordinate.
   * @param aY a <T>model</T> y-coordinate.
   * @param aZ a <T>model</T> z-coordinate.
   */
  abstract TLcdXYZPoint toModelPoint(double aX, double aY, double aZ);

  /**
   * Turns a local corner point into a model point. A null result makes applyTo leave its target
   * point unchanged.
   */
  abstract ILcdPoint toGlobalPoint(double aX, double aY, double aZ);

  /**
   * Maps the accessor's corner value to the internal kind and writes the corner's model location
   * into the given point.
   */
  private void setCornerPoint(TLin3DArcBandAccessor.Accessor.CornerPoint aCornerPoint, ILcd3DEditablePoint a3DEditablePoint) {
    CornerPointKind kind = getCornerPointKind(aCornerPoint);
    kind.applyTo(this, a3DEditablePoint);
  }

  /**
   * Null throws. Each of the eight accessor values maps to the kind with the same name.
   */
  private CornerPointKind getCornerPointKind(TLin3DArcBandAccessor.Accessor.CornerPoint aCornerPoint) {
    if (aCornerPoint == null) {
      throw new IllegalArgumentException("CornerPoint must not be null");
    }
    switch (aCornerPoint) {
      case MIN_RADIUS_START_ANGLE_PITCH_START_ANGLE:
        return CornerPointKind.MIN_RADIUS_START_ANGLE_PITCH_START_ANGLE;
      case MIN_RADIUS_START_ANGLE_PITCH_END_ANGLE:
        return CornerPointKind.MIN_RADIUS_START_ANGLE_PITCH_END_ANGLE;
      case MAX_RADIUS_START_ANGLE_PITCH_START_ANGLE:
        return CornerPointKind.MAX_RADIUS_START_ANGLE_PITCH_START_ANGLE;
      case MAX_RADIUS_START_ANGLE_PITCH_END_ANGLE:
        return CornerPointKind.MAX_RADIUS_START_ANGLE_PITCH_END_ANGLE;
      case MIN_RADIUS_END_ANGLE_PITCH_START_ANGLE:
        return CornerPointKind.MIN_RADIUS_END_ANGLE_PITCH_START_ANGLE;
      case MIN_RADIUS_END_ANGLE_PITCH_END_ANGLE:
        return CornerPointKind.MIN_RADIUS_END_ANGLE_PITCH_END_ANGLE;
      case MAX_RADIUS_END_ANGLE_PITCH_START_ANGLE:
        return CornerPointKind.MAX_RADIUS_END_ANGLE_PITCH_START_ANGLE;
      case MAX_RADIUS_END_ANGLE_PITCH_END_ANGLE:
        return CornerPointKind.MAX_RADIUS_END_ANGLE_PITCH_END_ANGLE;
      default:
        throw new IllegalArgumentException("Unknown corner point: " + aCornerPoint);
    }
  }

  /**
   * Each constant combines a radius, a horizontal edge and a pitch edge. computeSphericalPoint
   * gives the unrotated local position used by computeBounds, computeCornerPoint adds the axis
   * rotation, and applyTo converts the result to model space.
   */
  private enum CornerPointKind {
    MIN_RADIUS_START_ANGLE_PITCH_START_ANGLE(RadiusKind.MIN, ArcAngleKind.START, PitchAngleKind.START),
    MIN_RADIUS_START_ANGLE_PITCH_END_ANGLE(RadiusKind.MIN, ArcAngleKind.START, PitchAngleKind.END),
    MIN_RADIUS_END_ANGLE_PITCH_START_ANGLE(RadiusKind.MIN, ArcAngleKind.END, PitchAngleKind.START),
    MIN_RADIUS_END_ANGLE_PITCH_END_ANGLE(RadiusKind.MIN, ArcAngleKind.END, PitchAngleKind.END),
    MAX_RADIUS_START_ANGLE_PITCH_START_ANGLE(RadiusKind.MAX, ArcAngleKind.START, PitchAngleKind.START),
    MAX_RADIUS_START_ANGLE_PITCH_END_ANGLE(RadiusKind.MAX, ArcAngleKind.START, PitchAngleKind.END),
    MAX_RADIUS_END_ANGLE_PITCH_START_ANGLE(RadiusKind.MAX, ArcAngleKind.END, PitchAngleKind.START),
    MAX_RADIUS_END_ANGLE_PITCH_END_ANGLE(RadiusKind.MAX, ArcAngleKind.END, PitchAngleKind.END);
    private final RadiusKind radiusKind;
    private final ArcAngleKind arcAngleKind;
    private final PitchAngleKind pitchAngleKind;

    CornerPointKind(RadiusKind aRadius, ArcAngleKind aArcAngle, PitchAngleKind aPitchAngle) {
      radiusKind = aRadius;
      arcAngleKind = aArcAngle;
      pitchAngleKind = aPitchAngle;
    }

    private static enum RadiusKind {
      MIN {
        @Override
        double getRadius(ILcd3DArcBand a3DArcBand) {
          return a3DArcBand.getMinRadius();
        }
      },
      MAX {
        @Override
        double getRadius(ILcd3DArcBand a3DArcBand) {
          return a3DArcBand.getMaxRadius();
        }
      };

      abstract double getRadius(ILcd3DArcBand a3DArcBand);
    }

    private static enum ArcAngleKind {
      START {
        @Override
        double getArcAngle(ILcd3DArcBand a3DArcBand) {
          return a3DArcBand.getStartAngle();
        }
      },
      END {
        @Override
        double getArcAngle(ILcd3DArcBand a3DArcBand) {
          // The end is start plus arc, so a negative arc puts the end below the start.
          return a3DArcBand.getStartAngle() + a3DArcBand.getArcAngle();
        }
      };

      abstract double getArcAngle(ILcd3DArcBand a3DArcBand);
    }

    private static enum PitchAngleKind {
      START {
        @Override
        double getPitchAngle(ILcd3DArcBand a3DArcBand) {
          return a3DArcBand.getPitchStartAngle();
        }
      },
      END {
        @Override
        double getPitchAngle(ILcd3DArcBand a3DArcBand) {
          // With a negative pitch arc the end pitch lies below the start pitch.
          return a3DArcBand.getPitchStartAngle() + a3DArcBand.getPitchArcAngle();
        }
      };

      abstract double getPitchAngle(ILcd3DArcBand a3DArcBand);
    }

    /**
     * When toGlobalPoint returns null, the target keeps its previous position.
     */
    private void applyTo(ALcd3DArcBand a3DArcBand, ILcd3DEditablePoint aEditablePoint) {
      TLcdXYZPoint point = computeCornerPoint(a3DArcBand);
      ILcdPoint globalPoint = a3DArcBand.toGlobalPoint(point.getX(), point.getY(), point.getZ());
      if (globalPoint != null) {
        aEditablePoint.move3D(globalPoint);
      }
    }

    private TLcdXYZPoint computeCornerPoint(ALcd3DArcBand a3DArcBand) {
      TLcdXYZPoint point = computeSphericalPoint(a3DArcBand);
      a3DArcBand.rotateByArcAxis(a3DArcBand.getAxisYaw(), a3DArcBand.getAxisPitch(), point);
      return point;
    }

    private TLcdXYZPoint computeSphericalPoint(ALcd3DArcBand a3DArcBand) {
      TLcdXYZPoint point = new TLcdXYZPoint();
      double radius = radiusKind.getRadius(a3DArcBand);
      double sinArc = TLinDegreesMath.sin(arcAngleKind.getArcAngle(a3DArcBand));
      double cosArc = TLinDegreesMath.cos(arcAngleKind.getArcAngle(a3DArcBand));
      double sinPitch = TLinDegreesMath.sin(pitchAngleKind.getPitchAngle(a3DArcBand));
      double cosPitch = TLinDegreesMath.cos(pitchAngleKind.getPitchAngle(a3DArcBand));
      // Converts spherical to Cartesian coordinates. For example, radius 10, arc 90 and pitch 0
      // give (0,10,0), and pitch 90 gives (0,0,10).
      point.move3D(radius * cosPitch * cosArc, radius * cosPitch * sinArc, radius * sinPitch);
      return point;
    }
  }

  /**
   * Moves only the center, then drops the cache and the bounds just as the setters do.
   */
  @Override
  public void translate2D(double x, double y) {
    center.translate2D(x, y);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
    center.translate3D(aDeltaX, aDeltaY, aDeltaZ);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void move2D(double x, double y) {
    center.move2D(x, y);
    clearCache();
    invalidateBounds();
  }

  // Implementation for the ILcdCache interface

  private transient TLcdCache cache;

  /**
   * Works exactly the same as TLcdCache.insertIntoCache, see {@link TLcdCache} for details.
   */
  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    // The cache is created on the first insert; null stands for an empty cache.
    if (cache == null) {
      cache = new TLcdCache();
    }
    cache.insertIntoCache(aKey, aObject);
  }

  /**
   * Returns the cached object associated with the given key, or <code>null</code> if
   * no such object exists in the cache.
   */
  @Override
  public Object getCachedObject(Object aKey) {
    return (cache == null) ? null : cache.getCachedObject(aKey);
  }

  /**
   * Removes the cached object associated with the given key from the cache.
   * @return the removed object or <code>null</code> if no object was cached for the key.
   */
  @Override
  public Object removeCachedObject(Object aKey) {
    Object value = null;
    if (cache != null) {
      value = cache.removeCachedObject(aKey);
      // An emptied cache is dropped, which returns it to the null state.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return value;
  }

  /**
   * Clear all cached objects.
   */
  @Override
  public void clearCache() {
    // Setters and moves call this, so entries that depend on the old geometry never outlive a
    // change.
    cache = null;
  }

  /**
   * Creates a deep copy of this shape.
   */
  @Override
  public Object clone() {
    // The center is cloned so the copy moves independently. Bounds and cache are reset so the copy
    // recomputes its own and shares neither object with the original.
    ALcd3DArcBand arc = (ALcd3DArcBand) super.clone();
    arc.center = (ILcd3DEditablePoint) center.clone();
    arc.bounds = null;
    arc.cache = null;
    return arc;
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    // super.equals decides type compatibility before the cast below. Angles are compared exactly,
    // so start angles of 0 and 360 differ.
    if (!super.equals(aObject)) {
      return false;
    }
    ILcd3DArcBand other = (ILcd3DArcBand) aObject;
    return getCenter().equals(other.getCenter()) &&
           getMinRadius() == other.getMinRadius() &&
           getMaxRadius() == other.getMaxRadius() &&
           getStartAngle() == other.getStartAngle() &&
           getArcAngle() == other.getArcAngle() &&
           getPitchStartAngle() == other.getPitchStartAngle() &&
           getPitchArcAngle() == other.getPitchArcAngle() &&
           getAxisYaw() == other.getAxisYaw() &&
           getAxisPitch() == other.getAxisPitch();
  }

  @Override
  public int hashCode() {
    // Mixes the fields that equals compares, folding each double's bit pattern into an int.
    int result = super.hashCode();
    result = 31 * result + center.hashCode();
    long temp;
    temp = Double.doubleToLongBits(minRadius);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(maxRadius);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(startAngle);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(arcAngle);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(pitchStartAngle);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(pitchArcAngle);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(axisYaw);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(axisPitch);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  @Override
  public String toString() {
    // Lists the center and all eight numeric parameters, prefixed with the runtime class name.
    return getClass().getName() +
           "(" +
           "center = " + getCenter() +
           ", minRadius = " + getMinRadius() +
           ", maxRadius = " + getMaxRadius() +
           ", startAngle = " + getStartAngle() +
           ", arcAngle = " + getArcAngle() +
           ", pitchStartAngle = " + getPitchStartAngle() +
           ", pitchArcAngle = " + getPitchArcAngle() +
           ", axisYaw = " + getAxisYaw() +
           ", axisPitch = " + getAxisPitch() +
           ")";
  }
}
