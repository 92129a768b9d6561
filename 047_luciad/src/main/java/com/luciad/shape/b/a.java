/*
 * Models an arc band: a volume around a center point that lies between a minimum and a maximum
 * radius, is limited by a yaw arc and a pitch arc, and is turned by an axis yaw and axis pitch.
 * Every setter and every move of the center runs the same three steps: store the value, drop the
 * cache, and null the cached bounds. getBounds then rebuilds the bounds lazily under the instance
 * lock. contains3D works the other way: toLocalPoint takes a query point into the band's own frame
 * by calling subtractCenter and undoing the axis rotation, and then tests the distance and the
 * angles. Subclasses supply subtractCenter, addCenter and createBounds, which fix how relative
 * coordinates map to absolute ones.
 */
package com.luciad.shape.b;

import com.luciad.internal.shape.polyline.q;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ak;

/**
 * Abstract class for classes that implement the arc band shape.
 */
abstract class a extends s implements u, com.luciad.util.o {

  static {
    // Runs once when the class is loaded, before any instance exists.
    com.luciad.internal.shape.a.o.a(new b());
  }

  /**
   * This is the absolute slack for radius tests in contains3D, the smallest arc treated as
   * non-empty, the closeness to the local z axis, and, doubled, the smallest box extent in
   * computeBounds.
   */
  private static final double EPSILON = 1e-8;
  /**
   * Angle slack in degrees for the range tests. Half of it goes before the start and half after
   * the end; for start 10 and arc 30 the tested range begins at 9.99995 with length 30.0001.
   */
  private static final double ANGLE_TOLERANCE = 1e-4;
  /**
   * This fraction of each extent is added on both sides. A width of 100 moves min x down by 1 and
   * becomes 102.
   */
  private static final double BOUNDS_MARGIN = 0.01;

  /**
   * The constructor keeps the given object, and the translate and move calls change it in place.
   */
  private x center;
  private double minRadius, maxRadius;
  private double startAngle, arcAngle;
  private double pitchStartAngle, pitchArcAngle;
  private double axisYaw;
  private double axisPitch;

  /**
   * Lazily computed bounds relative to nothing cached; null means stale. It is read and written
   * only while holding this object's monitor.
   */
  private v bounds;
  // Cache objects
  private transient ak cache;

  /**
   * The three checks run before any radius is stored, so a negative radius or min > max throws
   * before the fields change.
   */
  protected a(x aCenter,
              double aMinRadius, double aMaxRadius,
              double aStartAngle, double aArcAngle,
              double aPitchStartAngle, double aPitchArcAngle,
              double aAxisYaw, double aAxisPitch) {
    center = aCenter;
    checkMinRadius(aMinRadius);
    checkMaxRadius(aMaxRadius);
    checkRadii(aMinRadius, aMaxRadius);
    minRadius = aMinRadius;
    maxRadius = aMaxRadius;
    startAngle = aStartAngle;
    arcAngle = aArcAngle;
    pitchStartAngle = aPitchStartAngle;
    pitchArcAngle = aPitchArcAngle;
    axisYaw = aAxisYaw;
    axisPitch = aAxisPitch;
  }

  // Validator methods

  private void checkRadii(double aMinRadius, double aMaxRadius) {
    // Equal radii pass, which gives a band of zero thickness.
    if (aMinRadius > aMaxRadius) {
      throw new IllegalArgumentException("Minimum radius is larger than maximum radius");
    }
  }

  // Property methods

  @Override
  public final ILcdPoint getCenter() {
    return center;
  }

  /**
   * Stores the minimum radius. Only its sign is validated here, and the cached data and bounds are
   * then dropped so they are rebuilt from the new value.
   */
  @Override
  public void x(double aRadius) {
    checkMinRadius(aRadius);
    minRadius = aRadius;
    clearCache();
    invalidateBounds();
  }

  private void checkMinRadius(double aRadius) {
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
  public final double cQ() {
    return minRadius;
  }

  /**
   * Stores the maximum radius after the sign check. Like every setter below, it clears the cache
   * before nulling the bounds.
   */
  @Override
  public void y(double aRadius) {
    checkMaxRadius(aRadius);
    maxRadius = aRadius;
    clearCache();
    invalidateBounds();
  }

  @Override
  public final double cR() {
    return maxRadius;
  }

  @Override
  public final double ci() {
    return startAngle;
  }

  @Override
  public void z(double aAngleInDegrees) {
    startAngle = aAngleInDegrees;
    clearCache();
    invalidateBounds();
  }

  @Override
  public final double cj() {
    return arcAngle;
  }

  @Override
  public void A(double aAngleInDegrees) {
    arcAngle = aAngleInDegrees;
    clearCache();
    invalidateBounds();
  }


  @Override
  public final double exa() {
    return pitchStartAngle;
  }

  @Override
  public void pF(double aAngleInDegrees) {
    pitchStartAngle = aAngleInDegrees;
    clearCache();
    invalidateBounds();
  }

  @Override
  public final double exb() {
    return pitchArcAngle;
  }

  @Override
  public void pG(double aAngleInDegrees) {
    pitchArcAngle = aAngleInDegrees;
    clearCache();
    invalidateBounds();
  }

  @Override
  public final double exc() {
    return axisYaw;
  }

  @Override
  public void pH(double aAngleInDegrees) {
    axisYaw = aAngleInDegrees;
    clearCache();
    invalidateBounds();
  }

  @Override
  public final double exd() {
    return axisPitch;
  }

  @Override
  public void pI(double aAngleInDegrees) {
    axisPitch = aAngleInDegrees;
    clearCache();
    invalidateBounds();
  }

  /**
   * The bounds is in general not well-defined for rotated arc bands. Therefore, it is defined
   * as the envelope of its rotated corner points, enlarged with a safety margin.
   */
  @Override
  public com.luciad.shape.i getBounds() {
    // The fields are read before taking the lock, and computeBounds receives only these copies, so
    // one call works from one set of values. The minimum radius is not among the inputs.
    double lLocalMaxRadius = maxRadius;
    double lLocalStartAngle = startAngle;
    double lLocalArcAngle = arcAngle;
    double lLocalPitchStartAngle = pitchStartAngle;
    double lLocalPitchArcAngle = pitchArcAngle;
    // local copies of the parameters, so that the bounds are computed from one consistent set of values
    double lLocalAxisYaw = axisYaw;
    double lLocalAxisPitch = axisPitch;
    v lBounds;

    // Only one thread fills bounds at a time. Every caller gets the same object until the next
    // invalidateBounds.
    synchronized (this) {
      if (bounds == null) {
        bounds = computeBounds(lLocalMaxRadius,
                               lLocalStartAngle, lLocalArcAngle,
                               lLocalPitchStartAngle, lLocalPitchArcAngle,
                               lLocalAxisYaw, lLocalAxisPitch);
      }
      lBounds = bounds;
    }

    return lBounds;
  }

  synchronized void invalidateBounds() {
    bounds = null;
  }

  /**
   * Computes the bounding box of the arc band without any rotation applied, enlarges it by
   * <code>BOUNDS_MARGIN</code>, and returns the envelope of its eight corner points rotated around
   * the axis given by the axis yaw and pitch.
   */
  private v computeBounds(double aMaxRadius,
                          double aStartAngle, double aArcAngle,
                          double aPitchStartAngle, double aPitchArcAngle,
                          double aAxisYaw, double aAxisPitch) {
    // Box of the unrotated band relative to its center, later enlarged and then rotated corner by
    // corner.
    ab lUnrotatedBounds = new ab();
    aj lPoint3d = new aj();

    // Get the (normalized) corner points of the arc band considering the absence of any rotations applied
    for (d cp : d.values()) {
      // Each constant of d supplies one point for this band through b(this).
      lUnrotatedBounds.u(cp.b(this));
    }

    // take cardinal points (<maxRadius, 0, 0>, <0, maxRadius, 0> and <-maxRadius, 0, 0>, and <0, -maxRadius, 0>)
    // into account if one of them is in the border range of the arc band

    // add cardinal points for arc/pitch arc angle 0 and 90
    if (com.luciad.c.a.d.m(aStartAngle, aArcAngle, 0)) {
      // Each block below adds points built from aMaxRadius alone. The third coordinate always
      // comes from the pitch angles, so these points mark where the outer surface may reach beyond
      // the corners.
      lUnrotatedBounds.c(aMaxRadius * com.luciad.internal.f.a.d.hO(aPitchStartAngle), 0, aMaxRadius * com.luciad.internal.f.a.d.hN(aPitchStartAngle));
      lUnrotatedBounds.c(aMaxRadius * com.luciad.internal.f.a.d.hO(aPitchStartAngle + aPitchArcAngle), 0, aMaxRadius * com.luciad.internal.f.a.d.hN(aPitchStartAngle + aPitchArcAngle));
      if (com.luciad.c.a.d.m(aPitchStartAngle, aPitchArcAngle, 0)) {
        lUnrotatedBounds.c(aMaxRadius, 0, 0);
      }
      if (com.luciad.c.a.d.m(aPitchStartAngle, aPitchArcAngle, 180)) {
        lUnrotatedBounds.c(-aMaxRadius, 0, 0);
      }
    }
    if (com.luciad.c.a.d.m(aStartAngle, aArcAngle, 90)) {
      lUnrotatedBounds.c(0, aMaxRadius * com.luciad.internal.f.a.d.hO(aPitchStartAngle), aMaxRadius * com.luciad.internal.f.a.d.hN(aPitchStartAngle));
      lUnrotatedBounds.c(0, aMaxRadius * com.luciad.internal.f.a.d.hO(aPitchStartAngle + aPitchArcAngle), aMaxRadius * com.luciad.internal.f.a.d.hN(aPitchStartAngle + aPitchArcAngle));
      if (com.luciad.c.a.d.m(aPitchStartAngle, aPitchArcAngle, 0)) {
        lUnrotatedBounds.c(0, aMaxRadius, 0);
      }
      if (com.luciad.c.a.d.m(aPitchStartAngle, aPitchArcAngle, 180)) {
        lUnrotatedBounds.c(0, -aMaxRadius, 0);
      }
    }
    // add cardinal points for arc/pitch arc angle 180 and 270
    if (com.luciad.c.a.d.m(aStartAngle, aArcAngle, 180)) {
      lUnrotatedBounds.c(-aMaxRadius * com.luciad.internal.f.a.d.hO(aPitchStartAngle), 0, aMaxRadius * com.luciad.internal.f.a.d.hN(aPitchStartAngle));
      lUnrotatedBounds.c(-aMaxRadius * com.luciad.internal.f.a.d.hO(aPitchStartAngle + aPitchArcAngle), 0, aMaxRadius * com.luciad.internal.f.a.d.hN(aPitchStartAngle + aPitchArcAngle));
      if (com.luciad.c.a.d.m(aPitchStartAngle, aPitchArcAngle, 0)) {
        lUnrotatedBounds.c(-aMaxRadius, 0, 0);
      }
      if (com.luciad.c.a.d.m(aPitchStartAngle, aPitchArcAngle, 180)) {
        lUnrotatedBounds.c(aMaxRadius, 0, 0);
      }
    }
    if (com.luciad.c.a.d.m(aStartAngle, aArcAngle, 270)) {
      lUnrotatedBounds.c(0, -aMaxRadius * com.luciad.internal.f.a.d.hO(aPitchStartAngle), aMaxRadius * com.luciad.internal.f.a.d.hN(aPitchStartAngle));
      lUnrotatedBounds.c(0, -aMaxRadius * com.luciad.internal.f.a.d.hO(aPitchStartAngle + aPitchArcAngle), aMaxRadius * com.luciad.internal.f.a.d.hN(aPitchStartAngle + aPitchArcAngle));
      if (com.luciad.c.a.d.m(aPitchStartAngle, aPitchArcAngle, 0)) {
        lUnrotatedBounds.c(0, -aMaxRadius, 0);
      }
      if (com.luciad.c.a.d.m(aPitchStartAngle, aPitchArcAngle, 180)) {
        lUnrotatedBounds.c(0, aMaxRadius, 0);
      }
    }

    // add corresponding start-/endpoints for arc/pitch arc angle 0
    if (com.luciad.c.a.d.m(aPitchStartAngle, aPitchArcAngle, 0)) {
      // Here the third coordinate is 0, and the first two come from the yaw start and yaw end
      // angles.
      lUnrotatedBounds.c(aMaxRadius * com.luciad.internal.f.a.d.hO(aStartAngle), aMaxRadius * com.luciad.internal.f.a.d.hN(aStartAngle), 0);
      lUnrotatedBounds.c(aMaxRadius * com.luciad.internal.f.a.d.hO(aStartAngle + aArcAngle), aMaxRadius * com.luciad.internal.f.a.d.hN(aStartAngle + aArcAngle), 0);
    }
    // add corresponding start- and endpoint for arc/pitch arc angle 90
    if (com.luciad.c.a.d.m(aPitchStartAngle, aPitchArcAngle, 90)) {
      lUnrotatedBounds.c(0, 0, aMaxRadius);
    }
    // add corresponding start-/endpoints for arc/pitch arc angle 180
    if (com.luciad.c.a.d.m(aPitchStartAngle, aPitchArcAngle, 180)) {
      lUnrotatedBounds.c(-aMaxRadius * com.luciad.internal.f.a.d.hO(aStartAngle), -aMaxRadius * com.luciad.internal.f.a.d.hN(aStartAngle), 0);
      lUnrotatedBounds.c(-aMaxRadius * com.luciad.internal.f.a.d.hO(aStartAngle + aArcAngle), -aMaxRadius * com.luciad.internal.f.a.d.hN(aStartAngle + aArcAngle), 0);
    }
    // add corresponding start- and endpoint for arc/pitch arc angle 270
    if (com.luciad.c.a.d.m(aPitchStartAngle, aPitchArcAngle, 270)) {
        lUnrotatedBounds.c(0, 0, -aMaxRadius);
    }

    // Update the bounds to the calculated margin
    double lWidth = Math.max(lUnrotatedBounds.getWidth(), 2 * EPSILON);
    // A flat band, for example one with pitch arc 0, has zero depth; the floor of 2 * EPSILON
    // keeps every extent at least 2e-8 before the margin is applied.
    double lHeight = Math.max(lUnrotatedBounds.getHeight(), 2 * EPSILON);
    double lDepth = Math.max(lUnrotatedBounds.getDepth(), 2 * EPSILON);

    // The minimum corner is moved out by one margin per axis first, and the extents are then
    // widened by two margins, so the box grows equally on both sides.
    lUnrotatedBounds.move3D(lUnrotatedBounds.getMinX() - lWidth * BOUNDS_MARGIN, lUnrotatedBounds.getMinY() - lHeight * BOUNDS_MARGIN,
                            lUnrotatedBounds.getMinZ() - lDepth * BOUNDS_MARGIN);
    lUnrotatedBounds.setWidth(lWidth + 2 * lWidth * BOUNDS_MARGIN);
    lUnrotatedBounds.setHeight(lHeight + 2 * lHeight * BOUNDS_MARGIN);
    lUnrotatedBounds.aA(lDepth + 2 * lDepth * BOUNDS_MARGIN);

    // rotated bounding box is originally an empty box
    ab lRotatedUnitaryBounds = new ab();
    // The rotated box starts with no size and only grows from the rotated corners.
    lRotatedUnitaryBounds.setWidth(0);
    lRotatedUnitaryBounds.setHeight(0);
    lRotatedUnitaryBounds.aA(0);

    // add all corner points of the unit bounds box
    lPoint3d.move3D(lUnrotatedBounds.getMinX(), lUnrotatedBounds.getMinY(), lUnrotatedBounds.getMinZ());
    rotatePoint(aAxisYaw, aAxisPitch, lPoint3d);
    lRotatedUnitaryBounds.move3D(lPoint3d);

    // i, j and k each pick the min (0) or max (1) side of one axis, giving eight corners; for
    // example (1, 0, 1) is (maxX, minY, maxZ) of the enlarged box.
    for (int i = 0; i < 2; i++) {
      for (int j = 0; j < 2; j++) {
        for (int k = 0; k < 2; k++) {
          lPoint3d.move3D(lUnrotatedBounds.getMinX() + i * lUnrotatedBounds.getWidth(),
                          lUnrotatedBounds.getMinY() + j * lUnrotatedBounds.getHeight(),
                          lUnrotatedBounds.getMinZ() + k * lUnrotatedBounds.getDepth());
          rotatePoint(aAxisYaw, aAxisPitch, lPoint3d);
          lRotatedUnitaryBounds.u(lPoint3d);
        }
      }
    }

    // The box is still relative to the center, and the subclass turns it into absolute bounds.
    return createBounds(lRotatedUnitaryBounds);
  }

  /**
   * Create a bounds object, given a relative bounds box
   *
   * @param aRelativeBoundingBox The relative bounds box.
   * @return The absolute bounds.
   */
  abstract v createBounds(ab aRelativeBoundingBox);

  /**
   * Rotates a given point around the given axis.
   * @param aYaw yaw of the rotation axis
   * @param aPitch pitch of the rotation axis
   * @param aPoint the point to rotate
   */
  final void rotatePoint(double aYaw, double aPitch, aj aPoint) {
    // The first call writes into lTmpPoint and the second writes back into aPoint, so the caller's
    // point is overwritten with the result. The pitch call comes first with a negated angle, and
    // the yaw call second.
    aj lTmpPoint = new aj();
    com.luciad.internal.f.a.m.b(aPoint, -aPitch, lTmpPoint);
    com.luciad.internal.f.a.m.c(lTmpPoint, aYaw, aPoint);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    // Tests only the bounds box, so a point inside the box but outside the band still returns
    // true.
    return getBounds().contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    // Coordinates relative to the center with the axis rotation undone, so the yaw and pitch arcs
    // can be compared directly.
    aj lPoint = toLocalPoint(aX, aY, aZ);

    if (lPoint == null) {
      return false;
    }

    double lDistance = com.luciad.c.a.d.F(new aj(), lPoint);
    // With EPSILON slack, a distance of maxRadius + 5e-9 still counts as inside; the minimum
    // radius test below has the same slack.
    if (lDistance - EPSILON > cR()) {
      return false;
    }
    if (lDistance + EPSILON < cQ()) {
      return false;
    }
    // A zero yaw arc or pitch arc leaves no volume, so the point is rejected before the angle
    // tests.
    if (Math.abs(arcAngle) < EPSILON || Math.abs(pitchArcAngle) < EPSILON) {
      return false;
    }
    // On or within EPSILON of the local z axis the yaw is undefined, so only the sign of z and
    // whether pitch +90 or -90 is in range decide. A point with z exactly 0 here is accepted.
    if (!(com.luciad.c.a.d.x(0, 0, lPoint.getX(), lPoint.getY()) > EPSILON)) {
      if (lPoint.getZ() > 0 && !isInPitchRange(90) || lPoint.getZ() < 0 && !isInPitchRange(-90)) {
        return false;
      } else {
        return true;
      }
    }
    // The yaw comes from local y and x, and the pitch from z divided by the distance. The distance
    // is above zero here, because the axis case returned above.
    double lYaw = com.luciad.internal.f.a.d.aF(lPoint.getY(), lPoint.getX());
    double lPitch = com.luciad.internal.f.a.d.hQ(lPoint.getZ() / lDistance);
    // When the arc exceeds 180 degrees, the arc and its opposite overlap, and either the direct or
    // the flipped pitch may match. In the arc only, the direct pitch is needed. In the opposite
    // range only, the flipped pitch is needed.
    if (isInArcAngleRange(lYaw)) {
      if (isInOppositeArcRange(lYaw)) {
        if (!isInPitchRange(lPitch) && !isInFlippedPitchRange(lPitch)) {
          return false;
        }
      } else {
        if (!isInPitchRange(lPitch)) {
          return false;
        }
      }
    } else if (isInOppositeArcRange(lYaw) && isInFlippedPitchRange(lPitch)) {
      // A pitch arc running over the pole covers points on the opposite side. With pitch start 60
      // and pitch arc 60, a point at yaw start + 180 and pitch 70 reflects to 110 and is inside.
      return true;
    } else {
      return false;
    }

    return true;
  }

  /**
   * Computes the pitch of the given point relative to the center of the arc band. The pitch is
   * mirrored when the point lies on the other side of the arc band's yaw direction.
   * @param aIgnoreArcAngle Whether to use the end angle (start angle plus arc angle) instead of the start angle.
   * @param aPoint the point to compute the pitch of. Can be outside of the sphere.
   * @return An angle in degrees, or NaN if the point can't be converted to a local point
   */
  private double computeAngle(boolean aIgnoreArcAngle, ILcdPoint aPoint) {
    // The result is NaN when toLocalPoint returns null, ±90 on the local z axis, and otherwise a
    // pitch that is kept or mirrored.
    aj lPoint = toLocalPoint(aPoint.getX(), aPoint.getY(), aPoint.getZ());

    if (lPoint == null) {
      return Double.NaN;
    }
    if (!(com.luciad.c.a.d.x(0, 0, lPoint.getX(), lPoint.getY()) > EPSILON)) {
      return lPoint.getZ() > 0 ? 90 : -90;
    }

    double lNormalizationFactor = com.luciad.c.a.d.F(new aj(), lPoint);
    double lPitch = com.luciad.internal.f.a.d.hQ(lPoint.getZ() / lNormalizationFactor);
    double lAngleEnd = ci();
    // When the flag is true, the test below uses start plus arc; otherwise it uses the start angle
    // alone.
    if (aIgnoreArcAngle) {
      lAngleEnd += cj();
    }
    // If point is in the correct angle range, just return the pitch. Otherwise mirror the pitch to the correct range
    if (lPoint.getX() > 0 && com.luciad.c.a.d.m(-90, 180, lAngleEnd) ||
        lPoint.getX() < 0 && com.luciad.c.a.d.m(90, 180, lAngleEnd)) {
      return lPitch;
    } else {
      return reflectAngle(lPitch);
    }
  }

  private aj toLocalPoint(double aX, double aY, double aZ) {
    // A null from subtractCenter is passed on, and both callers treat it as a point outside the
    // band.
    aj lRelativePoint = subtractCenter(aX, aY, aZ);
    if (lRelativePoint == null) {
      return null;
    }
    aj lUnrotated = new aj();
    // The same two calls as rotatePoint, in reverse order with negated angles: yaw first with
    // -axisYaw, then pitch with +axisPitch.
    com.luciad.internal.f.a.m.c(lRelativePoint, -axisYaw, lUnrotated);
    com.luciad.internal.f.a.m.b(lUnrotated, axisPitch, lRelativePoint);
    return lRelativePoint;
  }

  private boolean isInArcAngleRange(double aAngle) {
    // The margin takes the sign of the arc, so a negative arc is widened outward too. With start
    // 10 and arc -30 the range begins at 10.00005 with arc -30.0001.
    double lMargin = (arcAngle < 0 ? -ANGLE_TOLERANCE : ANGLE_TOLERANCE);
    return com.luciad.c.a.d.m(startAngle - lMargin / 2, arcAngle + lMargin, aAngle);
  }

  private boolean isInOppositeArcRange(double aAngle) {
    double lMargin = (arcAngle < 0 ? -ANGLE_TOLERANCE : ANGLE_TOLERANCE);
    // Same width as the arc, shifted by 180 degrees.
    return com.luciad.c.a.d.m(startAngle + 180 - lMargin / 2, arcAngle + lMargin, aAngle);
  }

  private boolean isInPitchRange(double aAngle) {
    double lMargin = (pitchArcAngle < 0 ? -ANGLE_TOLERANCE : ANGLE_TOLERANCE);
    return com.luciad.c.a.d.m(pitchStartAngle - lMargin / 2, pitchArcAngle + lMargin, aAngle);
  }

  private boolean isInFlippedPitchRange(double aAngle) {
    double lMargin = (pitchArcAngle < 0 ? -ANGLE_TOLERANCE : ANGLE_TOLERANCE);
    // The flipped pitch is checked against the normal pitch range, so no flipped range is stored.
    aAngle = reflectAngle(aAngle);
    return com.luciad.c.a.d.m(pitchStartAngle - lMargin / 2, pitchArcAngle + lMargin, aAngle);
  }

  private static double reflectAngle(double aAngle) {
    // Returns 180 minus the angle, with both the input and the result passed through dq.
    aAngle = com.luciad.c.a.d.dq(aAngle);
    return com.luciad.c.a.d.dq(180 - aAngle);
  }

  /**
   * Returns an arc band-relative point
   */
  abstract aj subtractCenter(double aX, double aY, double aZ);

  /**
   * Goes from a relative point to an absolute point
   */
  abstract ILcdPoint addCenter(double aX, double aY, double aZ);

  private void updateCorner(q aCornerPoint, x aPoint) {
    // Maps the public corner constant to the matching d constant, which then applies aPoint to
    // this band.
    d cornerSelector = cornerFor(aCornerPoint);
    cornerSelector.a(this, aPoint);
  }

  private d cornerFor(q aCornerPoint) {
    // A null is rejected here, because a switch on null would otherwise throw a
    // NullPointerException.
    if (aCornerPoint == null) {
      throw new IllegalArgumentException("CornerPoint must not be null");
    }
    switch (aCornerPoint) {
    case MIN_RADIUS_START_ANGLE_PITCH_START_ANGLE:
      return d.MIN_RADIUS_START_ANGLE_PITCH_START_ANGLE;
    case MIN_RADIUS_START_ANGLE_PITCH_END_ANGLE:
      return d.MIN_RADIUS_START_ANGLE_PITCH_END_ANGLE;
    case MAX_RADIUS_START_ANGLE_PITCH_START_ANGLE:
      return d.MAX_RADIUS_START_ANGLE_PITCH_START_ANGLE;
    case MAX_RADIUS_START_ANGLE_PITCH_END_ANGLE:
      return d.MAX_RADIUS_START_ANGLE_PITCH_END_ANGLE;
    case MIN_RADIUS_END_ANGLE_PITCH_START_ANGLE:
      return d.MIN_RADIUS_END_ANGLE_PITCH_START_ANGLE;
    case MIN_RADIUS_END_ANGLE_PITCH_END_ANGLE:
      return d.MIN_RADIUS_END_ANGLE_PITCH_END_ANGLE;
    case MAX_RADIUS_END_ANGLE_PITCH_START_ANGLE:
      return d.MAX_RADIUS_END_ANGLE_PITCH_START_ANGLE;
    case MAX_RADIUS_END_ANGLE_PITCH_END_ANGLE:
      return d.MAX_RADIUS_END_ANGLE_PITCH_END_ANGLE;
    // Reached only by q constants that have no case above.
    default:
      throw new IllegalArgumentException("Unknown corner point: " + aCornerPoint);
    }
  }

  @Override
  public void translate2D(double aDeltaX, double aDeltaY) {
    // The center is changed in place, so the cache and the bounds must be dropped after it.
    center.translate2D(aDeltaX, aDeltaY);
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
  public void move2D(double aX, double aY) {
    center.move2D(aX, aY);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    // The cache object is created on the first insert, so a band that is never cached keeps none.
    if (cache == null) {
      cache = new ak();
    }
    cache.insertIntoCache(aKey, aObject);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return (cache == null) ? null : cache.getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    Object lResult = null;

    if (cache != null) {
      lResult = cache.removeCachedObject(aKey);
      // Once the last entry is gone the cache object is released, and getCachedObject returns null
      // without a lookup.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return lResult;
  }

  @Override
  public void clearCache() {
    cache = null;
  }

  @Override
  public Object clone() {
    try {
      // The center is cloned so the copy and the original move independently. Bounds and cache are
      // reset so the clone builds its own.
      a lClone = (a) super.clone();
      lClone.center = (x) center.clone();
      lClone.bounds = null;
      lClone.cache = null;
      return lClone;
    } catch (Throwable e) {
      // CloneNotSupportedException or any other throwable passes out unchanged, without being
      // wrapped.
      throw rethrow(e);
    }
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return getCenter();
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    // The cast to t below runs only after super.equals has accepted aObject.
    if (!super.equals(aObject)) {
      return false;
    }
    final t that = (t) aObject;
    // Doubles are compared with ==, so values must match exactly and no tolerance applies.
    return getCenter().equals(that.getCenter()) &&
           cQ() == that.cQ() &&
           cR() == that.cR() &&
           ci() == that.ci() &&
           cj() == that.cj() &&
           exa() == that.exa() &&
           exb() == that.exb() &&
           exc() == that.exc() &&
           exd() == that.exd();
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + center.hashCode();
    // Each double is folded from 64 to 32 bits by XOR-ing its high and low halves, then mixed in
    // with factor 31, in the same field order as equals.
    long temp = Double.doubleToLongBits(minRadius);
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
    StringBuilder string = new StringBuilder(getClass().getName());
    string.append("(");
    string.append("center").append(" = ").append(getCenter()).append(", ");
    string.append("minRadius").append(" = ").append(cQ()).append(", ");
    string.append("maxRadius").append(" = ").append(cR()).append(", ");
    string.append("startAngle").append(" = ").append(ci()).append(", ");
    string.append("arcAngle").append(" = ").append(cj()).append(", ");
    string.append("pitchStartAngle").append(" = ").append(exa()).append(", ");
    string.append("pitchArcAngle").append(" = ").append(exb()).append(", ");
    string.append("axisYaw").append(" = ").append(exc()).append(", ");
    string.append("axisPitch").append(" = ").append(exd());
    string.append(")");
    return string.toString();
  }

  // Rethrows the given throwable unchanged, also when it is a checked exception
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable aThrowable) throws T {
    // The cast to T is unchecked and erased, so a checked exception leaves the method without
    // wrapping. The RuntimeException return type lets callers write throw rethrow(e), so the
    // compiler sees that the method ends there.
    throw (T) aThrowable;
  }
}
