package com.luciad.internal.angle;

/**
 * Represents a sequence of angles that can be extended (increasingly).
 */
public class AngleRange {

  public double min, max;

  public AngleRange( double aX ) {
    min = aX;
    max = aX;
  }


  public AngleRange( double aMin, double aMax ) {
    min = aMin;
    max = aMax;
  }


  /**
   * Extends the range to include aV after shifting it by one full turn when it lies more than pi
   * outside the range. Returns the shifted value, which callers should use in place of aV.
   */
  public double extendTo( double aV ) {

    // Example: with min = max = 0, an input of -3pi/2 becomes pi/2, so max becomes pi/2.
    if ( aV < min - Math.PI ) {
      aV += 2 * Math.PI;
    }

    if ( aV > max + Math.PI ) {
      aV -= 2 * Math.PI;
    }

    if ( aV < min ) {
      min = aV;
    }

    if ( aV > max ) {
      max = aV;
    }

    return aV;
  }


  /**
   * Checks if this range overlaps to a given range. Normalizes this range to the given range before the check.
   *
   * @param aR user range
   *
   * @return true if the ranges overlap
   */
  public boolean overlaps( AngleRange aR ) {

    //Normalizing the local range to the user range
    if ( min <= aR.min - Math.PI ) {
      // Mutates this range: the shift by 2*pi persists after the call.
      min += 2 * Math.PI;
      max += 2 * Math.PI;
    }

    if ( min >= aR.min + Math.PI ) {
      min -= 2 * Math.PI;
      max -= 2 * Math.PI;
    }

    // Once both ranges start within pi of each other, an interval overlap test on the starts is
    // enough.
    if ( min <= aR.min ) {
      return aR.min <= max;
    } else {
      return aR.max >= min;
    }
  }
}
