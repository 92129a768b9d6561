package com.luciad.format.asterix;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.shape.ILcdPoint;

/**
 * {@link com.luciad.format.asterix.ILcdASTERIXRecordFilter ILcdASTERIXRecordFilter} implementation
 * that accepts or rejects records on the basis of their altitude.
 *
 */
public class TLcdASTERIXAltitudeRecordFilter implements ILcdASTERIXRecordFilter {

  /**
   * These initial values are always overwritten by the constructors, so the effective defaults are
   * those of the no-argument constructor.
   */
  private double minimumAltitude = Double.POSITIVE_INFINITY;
  private double maximumAltitude = Double.NEGATIVE_INFINITY;

  /**
   * Constructs an altitude filter without minimum and maximum altitude.
   * The {@code #accept(ILcdDataObject)} method will always accept any record.
   */
  public TLcdASTERIXAltitudeRecordFilter() {
    // An infinite range accepts every finite altitude. NaN altitudes still fail both comparisons
    // and are rejected.
    this(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
  }

  /**
   * Constructs an altitude filter with a minimum altitude of <i>aMinimumAltitude</i>
   * and maximum altitude of <i>aMaximumAltitude</i>.
   * The {@code #accept(ILcdDataObject)} method will accept a record only if
   * its altitude lies between both minimum and maximum altitude values
   * @param aMinimumAltitude the minimum altitude to filter on
   * @param aMaximumAltitude the maximum altitude to filter on
   */
  public TLcdASTERIXAltitudeRecordFilter(double aMinimumAltitude, double aMaximumAltitude) {
    // No check is made that min <= max. A minimum above the maximum makes every point record fail
    // the filter.
    minimumAltitude = aMinimumAltitude;
    maximumAltitude = aMaximumAltitude;
  }

  @Override
  public boolean accept(ILcdDataObject aASTERIXRecord) {
    // If the record is not a shape, it has no altitude,
    // so accept it unconditionally
    if (!ILcdPoint.class.isAssignableFrom(aASTERIXRecord.getDataType().getInstanceClass())) {
      return true;
    }
    double recordAltitude = getRecordAltitude(aASTERIXRecord);
    // Both bounds are inclusive.
    return (recordAltitude >= minimumAltitude
            && recordAltitude <= maximumAltitude);
  }

  private double getRecordAltitude(ILcdDataObject aASTERIXRecord) {
    return ((ILcdPoint) aASTERIXRecord).getZ();
  }

  /**
   * Sets the minimum altitude for this filter.
   * The {@code #accept(ILcdDataObject)} method will return
   * {@code false} for any record whose altitude is
   * less than <i>aMinimumAltitude</i>.
   * @param aMinimumAltitude the minimum altitude for this filter.
   */
  public void setMinimumAltitude(double aMinimumAltitude) {
    minimumAltitude = aMinimumAltitude;
  }

  /**
   * Returns the minimum altitude for this filter.
   * @return the minimum altitude for this filter.
   */
  public double getMinimumAltitude() {
    return minimumAltitude;
  }


  /**
   * Sets the maximum altitude for this filter.
   * The {@code #accept(ILcdDataObject)} method will return
   * {@code false} for any record whose altitude is
   * greater than <i>aMaximumAltitude</i>.
   * @param aMaximumAltitude the maximum altitude for this filter.
   */
  public void setMaximumAltitude(double aMaximumAltitude) {
    maximumAltitude = aMaximumAltitude;
  }

  /**
   * Returns the maximum altitude for this filter.
   * @return the maximum altitude for this filter.
   */
  public double getMaximumAltitude() {
    return maximumAltitude;
  }

}
