/*
 * Converts between a unit direction vector and the azimuth and pitch angles, in both directions,
 * using static methods only. x is east and y is north, so toReferenceDirection2D and
 * toReferenceDirection3D undo toAzimuth and toPitch.
 */
package com.luciad.internal.samples.tea.lightspeed.hypsometry;

/**
 * Converts the reference direction of a hypsometric shader (x east, y north, z up, a unit vector)
 * to and from the angles the user edits: the azimuth, in degrees clockwise from north, and the
 * pitch, in degrees above the horizontal plane.
 */
public final class HypsometryAngleUtil {

  private HypsometryAngleUtil() {
  }

  /**
   * Returns the azimuth of the horizontal part of the direction, in degrees clockwise from north,
   * in [0, 360).
   */
  public static double toAzimuth(double aReferenceDirectionX, double aReferenceDirectionY) {
    // atan2 with x first and y second measures the angle from the y axis towards x, which is
    // clockwise from north: (1, 0) gives 90, (0, -1) gives 180 and (-1, 0) gives -90.
    double azimuth = Math.toDegrees(Math.atan2(aReferenceDirectionX, aReferenceDirectionY));
    // atan2 returns values in (-180, 180]; negative ones are shifted into [0, 360), so -90 becomes
    // 270.
    return azimuth < 0 ? azimuth + 360.0 : azimuth;
  }

  /**
   * Returns the pitch, in degrees above the horizontal plane, of a unit direction with the given
   * vertical component.
   */
  public static double toPitch(double aReferenceDirectionZ) {
    // The clamp keeps asin defined when rounding pushes z just beyond ±1, which would otherwise
    // give NaN; z = 1 gives 90 and z = 0.5 gives 30.
    return Math.toDegrees(Math.asin(Math.max(-1.0, Math.min(1.0, aReferenceDirectionZ))));
  }

  /**
   * Returns the horizontal unit direction {x, y} of the given azimuth.
   */
  public static double[] toReferenceDirection2D(double aAzimuth) {
    double azimuth = Math.toRadians(aAzimuth);
    return new double[]{Math.sin(azimuth), Math.cos(azimuth)};
  }

  /**
   * Returns the unit direction {x, y, z} of the given azimuth and pitch.
   */
  public static double[] toReferenceDirection3D(double aAzimuth, double aPitch) {
    double azimuth = Math.toRadians(aAzimuth);
    double pitch = Math.toRadians(aPitch);
    // The horizontal part shrinks by cos(pitch) so the vector stays unit length: pitch 60 gives a
    // horizontal length of 0.5 and z ≈ 0.866.
    double horizontal = Math.cos(pitch);
    return new double[]{horizontal * Math.sin(azimuth), horizontal * Math.cos(azimuth), Math.sin(pitch)};
  }
}
