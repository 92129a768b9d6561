/*
 * Pairs a sounding position with its depth. The constructor passes the position and feature object
 * to the point superclass and keeps only the depth here. equals and hashCode extend the superclass
 * versions with that depth, so two soundings at the same spot with different depths are not equal.
 */
package com.luciad.format.s57;

/**
 * <p>One sounding of an S-57 sounding feature (SOUNDG): a point with its depth. All soundings of
 * one feature share its feature object.</p>
 *
 * @see ILcdS57SoundingPoint
 */
public class TLcdS57SoundingPoint extends TLcdS57Point implements ILcdS57SoundingPoint {
  static final long serialVersionUID = 1L;

  private double soundingValue;

  /**
   * Constructs a sounding at the given position, with the given depth.
   *
   * @param aFeatureObject the feature object of the sounding feature this sounding belongs to.
   * @param aLon           longitude coordinate of the sounding (in degrees).
   * @param aLat           latitude coordinate of the sounding (in degrees).
   * @param aSoundingValue the depth of the sounding.
   */
  public TLcdS57SoundingPoint(TLcdS57FeatureObject aFeatureObject, double aLon, double aLat, double aSoundingValue) {
    super(aFeatureObject, aLon, aLat);
    soundingValue = aSoundingValue;
  }

  @Override
  public double getSoundingValue() {
    return soundingValue;
  }

  /**
   * Two soundings are equal when their position, feature object and depth are.
   */
  @Override
  public boolean equals(Object o) {
    // The depth is compared only after super.equals has accepted the position and feature object.
    return super.equals(o) && ((TLcdS57SoundingPoint) o).soundingValue == soundingValue;
  }

  @Override
  public int hashCode() {
    // Mixes the depth into the superclass hash with the usual multiplier 31, in step with the
    // extra depth check in equals.
    return 31 * super.hashCode() + Double.hashCode(soundingValue);
  }
}
