/*
 * Picks one of the eight corner points of an arc band, one for each combination of minimum or
 * maximum radius, start or end angle, and start or end pitch. applyTo turns the chosen radius,
 * angle and pitch into a local Cartesian point, rotates it by the arc's axis yaw and pitch, passes
 * it to the arc's addCenter and, when that returns a point, moves the given point there.
 */
package com.luciad.shape.geodesic;


import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.internal.geometry.intersect.Trigonometry;
import com.luciad.shape.ILcdPoint;

/**
 * Selects one of the extreme points of an arc band.
 *
 */
enum ArcCornerSelector {

  MIN_RADIUS_START_ANGLE_PITCH_START_ANGLE(RadiusType.MIN, AngleType.START, PitchType.START),
  MIN_RADIUS_START_ANGLE_PITCH_END_ANGLE(RadiusType.MIN, AngleType.START, PitchType.END),
  MIN_RADIUS_END_ANGLE_PITCH_START_ANGLE(RadiusType.MIN, AngleType.END, PitchType.START),
  MIN_RADIUS_END_ANGLE_PITCH_END_ANGLE(RadiusType.MIN, AngleType.END, PitchType.END),

  MAX_RADIUS_START_ANGLE_PITCH_START_ANGLE(RadiusType.MAX, AngleType.START, PitchType.START),
  MAX_RADIUS_START_ANGLE_PITCH_END_ANGLE(RadiusType.MAX, AngleType.START, PitchType.END),
  MAX_RADIUS_END_ANGLE_PITCH_START_ANGLE(RadiusType.MAX, AngleType.END, PitchType.START),
  MAX_RADIUS_END_ANGLE_PITCH_END_ANGLE(RadiusType.MAX, AngleType.END, PitchType.END);

  private final RadiusType fRadiusType;
  private final AngleType fAngleType;
  private final PitchType fPitchType;

  ArcCornerSelector(RadiusType aRadiusType, AngleType aAngleType, PitchType aPitchType) {
    fRadiusType = aRadiusType;
    fAngleType = aAngleType;
    fPitchType = aPitchType;
  }

  /**
   * The given point is left unchanged when addCenter returns null.
   */
  final void applyTo(ArcBand aArc, ILcd3DEditablePoint aPointToModify) {
    final Point3D corner = placeCorner(aArc);
    final ILcdPoint override = aArc.addCenter(corner.getX(), corner.getY(),
                                           corner.getZ());
    if (override != null) {
      aPointToModify.move3D(override);
    }
  }

  private Point3D placeCorner(ArcBand aArc) {
    final Point3D point = toCartesian(aArc);
    // The rotation is applied to the local point before addCenter sees it, so the order of these
    // two steps matters.
    aArc.rotatePoint(aArc.getAxisYaw(), aArc.getAxisPitch(), point);
    return point;
  }

  /**
   * Spherical to Cartesian: radius times cos(pitch)cos(yaw), cos(pitch)sin(yaw) and sin(pitch);
   * for example radius 10 with angle and pitch both 0 gives (10, 0, 0), while a pitch of a right
   * angle puts the point at (0, 0, 10).
   */
  final Point3D toCartesian(ArcBand aArc) {
    final Point3D point = new Point3D();
    final double radius = fRadiusType.radiusOf(aArc);
    final double sinYaw = Trigonometry.sin(fAngleType.angleOf(aArc));
    final double cosYaw = Trigonometry.cos(fAngleType.angleOf(aArc));
    final double sinPitch = Trigonometry.sin(fPitchType.pitchOf(aArc));
    final double cosPitch = Trigonometry.cos(fPitchType.pitchOf(aArc));
    point.move3D(radius * cosPitch * cosYaw,
                 radius * cosPitch * sinYaw,
                 radius * sinPitch);
    return point;
  }
}
