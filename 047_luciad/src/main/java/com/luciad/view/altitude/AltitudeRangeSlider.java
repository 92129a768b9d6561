package com.luciad.view.altitude;

import com.luciad.gui.swing.TLcdRangeSlider;

/**
 * <p>
 * Range slider that skips setting ranges that are smaller than the owner's tolerance.
 * </p>
 */
class AltitudeRangeSlider extends TLcdRangeSlider {

  final AltitudeRangePanel owner;

  public AltitudeRangeSlider(AltitudeRangePanel aOwner, double aMin, double aMax, int aCoordinateType) {
    // The owner is set first, as the overridden setters read its tolerance
    owner = aOwner;
    // The owner is assigned before the super call, since the overridden range setters read
    // owner.tolerance.
    super(aMin, aMax, aCoordinateType);
  }

  /**
   * Sets the low end of the range
   *
   * @param aMinimum the value to use for form.
   */
  @Override
  public synchronized void setRangeMinimum(double aMinimum) {
    // A minimum at or above the current maximum, or within the tolerance of it, is ignored; with
    // tolerance 0.0001 and maximum 10, a minimum of 9.99995 is dropped.
    if (aMinimum < getRangeMaximum()) {
      if (Math.abs(aMinimum - getRangeMaximum()) > owner.tolerance) {
        super.setRangeMinimum(aMinimum);
      }
      else {
        AltitudeRangePanel.sLogger.trace("trying to set minimum to [" + aMinimum + "], not allowed max was [" + getRangeMaximum() + "]");
      }
    }
  }

  /**
   * Set the high end of the range.
   *
   * @param aMaximum the value value to use.
   */
  @Override
  public synchronized void setRangeMaximum(double aMaximum) {
    // Same rule as the minimum, but ignored values are not logged.
    if (getRangeMinimum() < aMaximum) {
      if (Math.abs(aMaximum - getRangeMinimum()) > owner.tolerance) {
        super.setRangeMaximum(aMaximum);
      }
    }
  }

  /**
   * Set the high end  and the low end of the range.
   *
   * @param aMinimum the low end of the range
   * @param aMaximum the high end of the range.
   */
  @Override
  public synchronized void setRange(double aMinimum, double aMaximum) {
    // The whole update is dropped for inverted or near equal bounds, leaving the previous range.
    if (aMinimum < aMaximum) {
      if (Math.abs(aMinimum - aMaximum) > owner.tolerance) {
        super.setRange(aMinimum, aMaximum);
      }
    }
  }
}
