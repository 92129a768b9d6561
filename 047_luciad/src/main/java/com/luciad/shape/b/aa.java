package com.luciad.shape.b;

import com.luciad.shape.ILcdPoint;

/**
 * An arc band positioned relative to an (x, y, z) center point. The band is defined by a minimum
 * and maximum radius, a start angle and arc angle, a pitch start angle and pitch arc angle, and
 * the yaw and pitch of its rotation axis.
 */
public class aa extends a {

  /**
   * The serial version uid.
   */
  private static final long serialVersionUID = 43630800513785779L;

  /**
   * Creates a default arc band with size 0 and located at (0,0,0)
   */
  public aa() {
    // Every value is zero: the band is located at the origin and has zero radius and zero arcs, so
    // contains3D is false for every point.
    this(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
  }

  /**
   * Copy constructor
   *
   * @param aSimpleArcBand input arc band object to copy
   */
  public aa(aa aSimpleArcBand) {
    // The center value is copied into a new aj by the coordinate constructor, so the copy does not
    // share the center object with the source band.
    this(aSimpleArcBand.getCenter(),
        aSimpleArcBand.cQ(), aSimpleArcBand.cR(),
        aSimpleArcBand.ci(), aSimpleArcBand.cj(),
        aSimpleArcBand.exa(), aSimpleArcBand.exb(),
        aSimpleArcBand.exc(), aSimpleArcBand.exd());
  }

  /**
   * Creates a new arc band located at the given point. Throws
   * IllegalArgumentException if a radius is negative or the minimum radius is larger than the maximum radius.
   *
   * @param aCenter          center point of arc band surface
   * @param aMinRadius       minimum radius
   * @param aMaxRadius       maximum radius
   * @param aStartAngle      start angle of the arc
   * @param aArcAngle        angle describing the portion of the complete circle that is used
   * @param aPitchStartAngle start angle of the pitch arc
   * @param aPitchArcAngle   angle describing the portion of the complete circle that is used for the pitch
   * @param aAxisYaw         angle describing the yaw of the rotation axis
   * @param aAxisPitch       angle describing the pitch of the rotation axis
   */
  public aa(ILcdPoint aCenter, double aMinRadius, double aMaxRadius, double aStartAngle, double aArcAngle,
            double aPitchStartAngle, double aPitchArcAngle,
            double aAxisYaw, double aAxisPitch) {
    this(aCenter.getX(), aCenter.getY(), aCenter.getZ(), aMinRadius, aMaxRadius,
         aStartAngle, aArcAngle, aPitchStartAngle, aPitchArcAngle, aAxisYaw, aAxisPitch);
  }

  /**
   * Creates a new arc band located at the given point. Throws
   * IllegalArgumentException if a radius is negative or the minimum radius is larger than the maximum radius.
   *
   * @param aX               x-coordinate of the arc band center
   * @param aY               y-coordinate of the arc band center
   * @param aZ               z-coordinate of the arc band center
   * @param aMinRadius       minimum radius
   * @param aMaxRadius       maximum radius
   * @param aStartAngle      start angle of the arc
   * @param aArcAngle        angle describing the portion of the complete circle that is used
   * @param aPitchStartAngle start angle of the pitch arc
   * @param aPitchArcAngle   angle describing the portion of the complete circle that is used for the pitch
   * @param aAxisYaw         angle describing the yaw of the rotation axis
   * @param aAxisPitch       angle describing the pitch of the rotation axis
   */
  public aa(
    double aX, double aY, double aZ, double aMinRadius, double aMaxRadius, double aStartAngle, double aArcAngle,
    double aPitchStartAngle, double aPitchArcAngle, double aAxisYaw, double aAxisPitch) {

    // The center is always an aj instance of its own, which clone and the translate and move
    // methods change independently of the caller's point.
    super(new aj(aX, aY, aZ), aMinRadius, aMaxRadius,
          aStartAngle, aArcAngle, aPitchStartAngle, aPitchArcAngle, aAxisYaw, aAxisPitch);
  }

  @Override
  aj subtractCenter(double aX, double aY, double aZ) {
    aj lRelativePoint = new aj(aX, aY, aZ);
    // Only a translation is needed, so this never returns null, and toLocalPoint never rejects a
    // point for this class.
    lRelativePoint.translate3D(-getCenter().getX(), -getCenter().getY(), -getCenter().getZ());
    return lRelativePoint;
  }

  @Override
  ILcdPoint addCenter(double aX, double aY, double aZ) {
    aj lAbsolutePoint = new aj(aX, aY, aZ);
    lAbsolutePoint.translate3D(getCenter().getX(), getCenter().getY(), getCenter().getZ());
    return lAbsolutePoint;
  }

  @Override
  v createBounds(ab aRelativeBoundingBox) {
    // The relative box is copied and shifted by the center, so the box cached by getBounds is
    // never the same object as the working box.
    ab lAbsoluteBoundingBox = new ab(aRelativeBoundingBox);
    lAbsoluteBoundingBox.translate3D(getCenter().getX(), getCenter().getY(), getCenter().getZ());
    return lAbsoluteBoundingBox;
  }
}
