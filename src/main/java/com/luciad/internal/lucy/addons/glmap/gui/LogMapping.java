/*
 * Maps values between a positive domain and a linear range by interpolating linearly between the
 * base-10 logarithms of the domain bounds, so equal range distances correspond to equal ratios in
 * the domain. Every setter recomputes the cached logarithms, so domainToRange and rangeToDomain
 * always use the current bounds, and the two are inverses up to floating-point rounding.
 */
package com.luciad.internal.lucy.addons.glmap.gui;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

class LogMapping {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( LogMapping.class.getName() );

  private static final double LN_10 = Math.log( 10 );

  private double domainMinimum;
  private double domainMaximum;
  private double logMinimum;
  private double logMaximum;
  /**
   * These are cached log10 values of the bounds and their difference. With equal domain bounds the
   * difference is 0 and both conversions divide by zero; a bound of 0 gives negative infinity.
   */
  private double logRange;

  private double rangeMinimum;
  private double rangeMaximum;

  public LogMapping( double aDomainMinimum, double aDomainMaximum, double aRangeMinimum, double aRangeMaximum ) {
    domainMinimum = aDomainMinimum;
    domainMaximum = aDomainMaximum;
    rangeMinimum = aRangeMinimum;
    rangeMaximum = aRangeMaximum;
    updateLog();
  }

  public double getMinimum() {
    return domainMinimum;
  }

  public void setMinimum( double aMinimum ) {
    domainMinimum = aMinimum;
    updateLog();
  }

  public double getMaximum() {
    return domainMaximum;
  }

  public void setMaximum( double aMaximum ) {
    domainMaximum = aMaximum;
    updateLog();
  }

  public double getRangeMinimum() {
    return rangeMinimum;
  }

  public void setRangeMinimum( double aRangeMinimum ) {
    rangeMinimum = aRangeMinimum;
    updateLog();
  }

  public double getRangeMaximum() {
    return rangeMaximum;
  }

  public void setRangeMaximum( double aRangeMaximum ) {
    rangeMaximum = aRangeMaximum;
    updateLog();
  }

  double getLogMinimum() {
    return logMinimum;
  }

  double getLogMaximum() {
    return logMaximum;
  }

  double getLogRange() {
    return logRange;
  }

  private void updateLog() {
    logMinimum = log10( domainMinimum );
    logMaximum = log10( domainMaximum );
    logRange = logMaximum - logMinimum;
  }

  double log10( double aValue ) {
    return Math.log( aValue )/LN_10;
  }

  double logToDomain( double aValue ) {
    return Math.exp( aValue * LN_10 );
  }

  public double domainToRange( double aDomainValue ) {
    double log_value = log10( aDomainValue );
    // With domain 0.1..10 and range 0..1000, the logs are -1 and 1 and logRange is 2, so 1 maps to
    // 0 + 1000 * (0 - -1) / 2 = 500.
    return rangeMinimum + ( rangeMaximum - rangeMinimum ) * ( ( log_value - logMinimum )/logRange );
  }

  public double rangeToDomain( double aRangeValue ) {
    double fraction =
      ( aRangeValue - rangeMinimum ) / ( rangeMaximum - rangeMinimum );
    double log_value =
      logMinimum + fraction * logRange;
    // Reversing that example, 500 gives fraction 0.5, log -1 + 0.5 * 2 = 0, and 10^0 = 1.
    return logToDomain( log_value );
  }
}
