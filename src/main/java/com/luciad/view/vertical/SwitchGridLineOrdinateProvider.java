package com.luciad.view.vertical;

import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.TLcdInterval;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Grid line provider that uses one step below the switch ordinate and another above it, and keeps
 * the switch ordinate itself as a grid line.
 */
abstract class SwitchGridLineOrdinateProvider implements ILcdVVGridLineOrdinateProvider {

  private double switchOrdinate = 0.;
  private ILcdVVGridLineOrdinateProvider belowProvider;
  private ILcdVVGridLineOrdinateProvider aboveProvider;
  private double lowerStep = 0.;
  private double upperStep = 0.;
  
  SwitchGridLineOrdinateProvider( double aSwitchLineOrdinate ) {
    switchOrdinate = aSwitchLineOrdinate;

    belowProvider = new BelowSwitchProvider();
    aboveProvider = new AboveSwitchProvider();
  }
  
  abstract double computeLowerStep( double aScale, ILcdInterval aRange, int aPixelSeparation, double aReferenceStepDivider );
  abstract double computeUpperStep( double aScale, ILcdInterval aRange, int aPixelSeparation, double aReferenceStepDivider );
  abstract int getGridPixelSeparation();
  abstract int getSubGridPixelSeparation();

  /**
   * Ranges entirely on one side delegate to that side's single-step provider; a range that
   * straddles the switch is snapped on both sides.
   */
  public ILcdInterval getSnappedRange( double aScale,
                                       ILcdInterval aRange,
                                       TLcdAltitudeUnit aUnit ) {
    if( aRange.getMax() <= switchOrdinate ) {
      return belowProvider.getSnappedRange( aScale, aRange, aUnit );
    }
    else if( aRange.getMin() >= switchOrdinate ) {
      return aboveProvider.getSnappedRange( aScale, aRange, aUnit );
    }
    else {
      // The provided range contains the switch ordinate
      // Split it up in parts below and above the switch ordinate; compute these ranges separately and combine them into one again.
      return computeSnappedRange( aScale, aRange );
    }
  }

  public double[] getGridLineOrdinates( double aScale,
                                        ILcdInterval aRange,
                                        TLcdAltitudeUnit aUnit ) {
    if( aRange.getMax() <= switchOrdinate ) {
      return belowProvider.getGridLineOrdinates( aScale, aRange, aUnit );
    }
    else if( aRange.getMin() >= switchOrdinate ) {
      return aboveProvider.getGridLineOrdinates( aScale, aRange, aUnit );
    }
    else {
      // The provided range contains the switch ordinate
      // Split it up in parts below and above the switch ordinate; compute these ranges separately and combine them into one again.
      ILcdInterval range1 = new TLcdInterval( aRange.getMin(), switchOrdinate );
      ILcdInterval range2 = new TLcdInterval( switchOrdinate, aRange.getMax() );

      // Both steps must be stored in the fields before computeGridOrdinates, which reads lowerStep
      // and upperStep instead of taking them as arguments.
      lowerStep = computeLowerStep( aScale, range1, getGridPixelSeparation(), 1. );
      upperStep = computeUpperStep( aScale, range2, getGridPixelSeparation(), 1. );

      return computeGridOrdinates( aScale, aRange, getGridPixelSeparation() );
    }
  }
  
  public double[] getSubGridLineOrdinates( double aScale,
                                           ILcdInterval aRange,
                                           TLcdAltitudeUnit aUnit ) {
    if( aRange.getMax() <= switchOrdinate ) {
      return belowProvider.getSubGridLineOrdinates( aScale, aRange, aUnit );
    }
    else if( aRange.getMin() >= switchOrdinate ) {
      return aboveProvider.getSubGridLineOrdinates( aScale, aRange, aUnit );
    }
    else {
      // The provided range contains the switch ordinate
      // Split it up in parts below and above the switch ordinate; compute these ranges separately and combine them into one again.
      ILcdInterval range1 = new TLcdInterval( aRange.getMin(), switchOrdinate );
      ILcdInterval range2 = new TLcdInterval( switchOrdinate, aRange.getMax() );

      // The minor grid uses a divider of 5 and the smaller minor pixel separation, where the major
      // grid uses 1 and the major separation.
      lowerStep = computeLowerStep( aScale, range1, getSubGridPixelSeparation(), 5. );
      upperStep = computeUpperStep( aScale, range2, getSubGridPixelSeparation(), 5. );

      return computeGridOrdinates( aScale, aRange, getSubGridPixelSeparation() );
    }
  }

  // Support methods for uses in subclasses

  /**
   * Return the smallest value greater than or equal to <code>aValue</code> that lies a multiple of
   * <code>aStepSize</code> away from the switch ordinate.
   * 
   * @param aValue
   *          the value
   * @param aStepSize
   *          the step size
   * @return the smallest value >= <code>aValue</code> that lies a multiple of <code>aStepSize</code> away from the switch ordinate
   */
  double ceilToStep( double aValue, double aStepSize ) {
    // Snaps relative to the switch ordinate, not zero; e.g. switch 100, step 30, value 140 gives
    // 40 snapped to 60, plus 100 = 160.
    return GridOrdinateMath.ceilToStep( aValue - switchOrdinate, aStepSize ) + switchOrdinate;
  }

  /**
   * Return the largest value less than or equal to <code>aValue</code> that lies a multiple of
   * <code>aStepSize</code> away from the switch ordinate.
   * 
   * @param aValue
   *          the value
   * @param aStepSize
   *          the step size
   * @return the largest value <= <code>aValue</code> that lies a multiple of <code>aStepSize</code> away from the switch ordinate
   */
  double floorToStep( double aValue, double aStepSize ) {
    return GridOrdinateMath.floorToStep( aValue - switchOrdinate, aStepSize ) + switchOrdinate;
  }

  // Private methods

  private ILcdInterval computeSnappedRange( double aScale,
                                            ILcdInterval aRange ) {
    ILcdInterval range1 = new TLcdInterval( aRange.getMin(), switchOrdinate );
    ILcdInterval range2 = new TLcdInterval( switchOrdinate, aRange.getMax() );

    double scale = aScale;
    double height1 = scale * ( switchOrdinate - aRange.getMin() );
    double height2 = scale * ( aRange.getMax() - switchOrdinate );

    lowerStep = computeLowerStep( scale, range1, getGridPixelSeparation(), 1. );
    range1 = new TLcdInterval( floorToStep( aRange.getMin(), lowerStep), switchOrdinate );
    scale = height1 / ( range1.getMax() - range1.getMin() );
    upperStep = computeUpperStep( scale, range2, getGridPixelSeparation(), 1. );
    range2 = new TLcdInterval( switchOrdinate, ceilToStep( aRange.getMax(), upperStep ) );
    scale = height2 / ( range2.getMax() - range2.getMin() );

    // Runs at most one refinement pass; it stops early if either step comes out unchanged, so no
    // fixed point is guaranteed.
    for( int i=0 ; i<1 ; i++ ) {
      double old_step_size = lowerStep;
      lowerStep = computeLowerStep( scale, range1, getGridPixelSeparation(), 1. );
      if( old_step_size == lowerStep ) { break; }
      range1 = new TLcdInterval( floorToStep( aRange.getMin(), lowerStep), switchOrdinate );
      scale = height1 / ( range1.getMax() - range1.getMin() );

      old_step_size = upperStep;
      upperStep = computeUpperStep( scale, range2, getGridPixelSeparation(), 1. );
      if( old_step_size == upperStep ) { break; }
      range2 = new TLcdInterval( switchOrdinate, ceilToStep( aRange.getMax(), upperStep ) );
      scale = height2 / ( range2.getMax() - range2.getMin() );
    }

    // The result always has the switch ordinate inside it, with each end snapped to its own side's
    // step.
    return new TLcdInterval( floorToStep( aRange.getMin(), lowerStep), ceilToStep( aRange.getMax(), upperStep ) );
  }

  /**
   * Collects range ends, the switch ordinate and step multiples on each side. A line is kept only
   * when it lies at least aPixelSeparation pixels from both the last kept line and the range end.
   * The set removes exact duplicates, and the sort restores ascending order.
   */
  private double[] computeGridOrdinates( double aScale,
                                         ILcdInterval aRange,
                                         int aPixelSeparation ) {
    double first = aRange.getMin();
    double last = aRange.getMax();
    Set ordinate_list = new HashSet( );
    ordinate_list.add( new Double( first ) );
    ordinate_list.add( new Double( switchOrdinate ) );
    ordinate_list.add( new Double( last ) );

    double prev = switchOrdinate;
    // Starts one lower step below the switch line, since the switch ordinate is already in the
    // set.
    double curr = GridOrdinateMath.subtractStep( ceilToStep( switchOrdinate, lowerStep ), lowerStep );
    while( curr > first ) {
      if( ( ( prev - curr ) * aScale >= aPixelSeparation ) &&
          ( ( curr - first ) * aScale >= aPixelSeparation ) ) {
        ordinate_list.add( new Double( curr ) );
        prev = curr;
      }
      curr = GridOrdinateMath.subtractStep( curr, lowerStep );
    }

    prev = switchOrdinate;
    // Starts from the switch ordinate rounded up to a multiple of the upper step, then one step
    // further; with switch-relative snapping that is one upper step above the switch.
    curr = GridOrdinateMath.addStep( ceilToStep( switchOrdinate, upperStep ), upperStep );
    while( curr < last ) {
      if( ( ( curr - prev ) * aScale >= aPixelSeparation ) &&
          ( ( last - curr ) * aScale >= aPixelSeparation ) ) {
        ordinate_list.add( new Double( curr ) );
        prev = curr;
      }
      curr = GridOrdinateMath.addStep( curr, upperStep );
    }

    double[] ordinate_array = new double[ordinate_list.size()];
    Iterator it = ordinate_list.iterator();
    for( int i=0 ; i<ordinate_array.length && it.hasNext() ; i++ ) {
      ordinate_array[i] = ( ( Number ) it.next()).doubleValue();
    }

    Arrays.sort( ordinate_array );

    return ordinate_array;
  }

  /**
   * Makes the single-step providers snap relative to the switch ordinate, so the grids on both
   * sides stay aligned with it.
   */
  private abstract class SwitchedSingleGridStepProvider extends ALcdVVGridLineOrdinateProviderSingleGridStep {
    @Override
    double ceilToStep( double aValue, double aStepSize ) {
      return SwitchGridLineOrdinateProvider.this.ceilToStep( aValue, aStepSize );
    }

    @Override
    double floorToStep( double aValue, double aStepSize ) {
      return SwitchGridLineOrdinateProvider.this.floorToStep( aValue, aStepSize );
    }
  }

  private class BelowSwitchProvider extends SwitchedSingleGridStepProvider {
    @Override
    double computeStep( double aScale, ILcdInterval aRange, int aPixelSeparation, double aReferenceStepDivider ) {
      return computeLowerStep( aScale, aRange, aPixelSeparation, aReferenceStepDivider );
    }

    @Override
    int getGridPixelSeparation() {
      return SwitchGridLineOrdinateProvider.this.getGridPixelSeparation();
    }

    @Override
    int getSubGridPixelSeparation() {
      return SwitchGridLineOrdinateProvider.this.getSubGridPixelSeparation();
    }
  }

  private class AboveSwitchProvider extends SwitchedSingleGridStepProvider {
    @Override
    double computeStep( double aScale, ILcdInterval aRange, int aPixelSeparation, double aReferenceStepDivider ) {
      return computeUpperStep( aScale, aRange, aPixelSeparation, aReferenceStepDivider );
    }

    @Override
    int getGridPixelSeparation() {
      return SwitchGridLineOrdinateProvider.this.getGridPixelSeparation();
    }

    @Override
    int getSubGridPixelSeparation() {
      return SwitchGridLineOrdinateProvider.this.getSubGridPixelSeparation();
    }
  }

}
