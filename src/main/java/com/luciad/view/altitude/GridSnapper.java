/*
 * Computes grid line positions and snapped ranges for an axis split at a pivot, with steps below
 * and above the pivot computed separately by subclasses. A range entirely on one side goes to a
 * LowerGridSnapper or UpperGridSnapper built around this object. A range that spans the pivot is
 * handled here: lowerStep and upperStep are set, then lines are laid outward from the pivot. Those
 * two fields pass state from each public method to gridOrdinates and snapAcrossPivot.
 */
package com.luciad.view.altitude;

import com.luciad.util.LengthUnit;
import com.luciad.util.TLcdInterval;
import com.luciad.util.ILcdInterval;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Abstract grid implementation. This class delegates to a lower or upper grid,
 * depending on the relation of the input range to the pivot value.
 */
abstract class GridSnapper implements GridProvider {
  private double pivot = 0;
  private GridProvider lowerSnapper;
  private GridProvider upperSnapper;

  /**
   * Written by getGridLineOrdinates, getSubGridLineOrdinates and snapAcrossPivot just before use,
   * and read by gridOrdinates and the final snap.
   */
  private double lowerStep = 0;
  private double upperStep = 0;

  /**
   * Callers pass the major or minor count as minimumSpacing, which is a pixel distance.
   */
  abstract double computeLowerStep(double pixelsPerUnit, ILcdInterval interval, int minimumSpacing, double minimumStep);
  abstract double computeUpperStep(double pixelsPerUnit, ILcdInterval interval, int minimumSpacing, double minimumStep);

  abstract int getMajorCount();
  abstract int getMinorCount();

  /**
   * @param pivot the value at which the lower and upper grids meet
   */
  GridSnapper(double pivot) {
    this.pivot = pivot;
    // Both sub-snappers hold this object, so their steps and rounding come back through
    // computeLowerStep, computeUpperStep, ceilToGrid and floorToGrid.
    lowerSnapper = new LowerGridSnapper( this );
    upperSnapper = new UpperGridSnapper( this );
  }

  @Override
  public ILcdInterval getSnappedRange( double unitsPerPixel, ILcdInterval v, LengthUnit toCustomUnit ) {
    // A range whose max equals the pivot counts as lower, and one whose min equals it counts as
    // upper.
    if ( v.getMax() <= pivot ) return lowerSnapper.getSnappedRange( unitsPerPixel, v, toCustomUnit );
    if ( v.getMin() >= pivot ) return upperSnapper.getSnappedRange( unitsPerPixel, v, toCustomUnit );
    return snapAcrossPivot( unitsPerPixel, v );
  }

  @Override
  public double[] getGridLineOrdinates( double unitsPerPixel, ILcdInterval range, LengthUnit toCustomUnit ) {
    if ( range.getMax() <= pivot ) return lowerSnapper.getGridLineOrdinates( unitsPerPixel, range, toCustomUnit );
    if ( range.getMin() >= pivot ) return upperSnapper.getGridLineOrdinates( unitsPerPixel, range, toCustomUnit );
    ILcdInterval lower = new TLcdInterval( range.getMin(), pivot );
    ILcdInterval upper = new TLcdInterval( pivot, range.getMax() );
    // Major lines need the major count in pixels between them (30 for GridCalculator).
    lowerStep = computeLowerStep( unitsPerPixel, lower, getMajorCount(), 1 );
    upperStep = computeUpperStep( unitsPerPixel, upper, getMajorCount(), 1 );
    return gridOrdinates( unitsPerPixel, range, getMajorCount() );
  }

  @Override
  public double[] getSubGridLineOrdinates( double unitsPerPixel, ILcdInterval range, LengthUnit toCustomUnit ) {
    if ( range.getMax() <= pivot ) return lowerSnapper.getSubGridLineOrdinates( unitsPerPixel, range, toCustomUnit );
    if ( range.getMin() >= pivot ) return upperSnapper.getSubGridLineOrdinates( unitsPerPixel, range, toCustomUnit );
    ILcdInterval lower = new TLcdInterval( range.getMin(), pivot );
    ILcdInterval upper = new TLcdInterval( pivot, range.getMax() );
    // Sub-grid lines use the smaller minor count as their spacing, so they fall closer together.
    lowerStep = computeLowerStep( unitsPerPixel, lower, getMinorCount(), 5 );
    upperStep = computeUpperStep( unitsPerPixel, upper, getMinorCount(), 5 );
    return gridOrdinates( unitsPerPixel, range, getMinorCount() );
  }

  /**
   * Rounds up on a grid anchored at the pivot. For example, pivot 100, step 30 and value 140 give
   * ceilTo(40, 30) = 60, so the result is 160.
   */
  double ceilToGrid( double lower, double step ) {
    return GridMath.ceilTo( lower - pivot, step ) + pivot;
  }

  /**
   * Rounds down on the pivot grid. For example, pivot 100, step 30 and value 50 give -ceilTo(50,
   * 30) = -60, so the result is 40.
   */
  double floorToGrid( double upper, double step ) {
    return GridMath.floorTo( upper - pivot, step ) + pivot;
  }

  /**
   * The lower side is snapped first, and the upper step is then computed at the scale that the
   * snapped lower side implies. One pass then refines each step in turn. The result floors the
   * minimum to lowerStep and ceils the maximum to upperStep, both measured from the pivot.
   */
  private ILcdInterval snapAcrossPivot( double asPixelsPerUnit, ILcdInterval unsnapped ) {
    ILcdInterval lower = new TLcdInterval( unsnapped.getMin(), pivot );
    ILcdInterval upper = new TLcdInterval( pivot, unsnapped.getMax() );
    double pixelsPerUnit = asPixelsPerUnit;
    double lowerRangeLengthInPixels = pixelsPerUnit * (pivot - unsnapped.getMin());
    double upperRangeLengthInPixels = pixelsPerUnit * (unsnapped.getMax() - pivot);
    lowerStep = computeLowerStep( pixelsPerUnit, lower, getMajorCount(), 1 );
    lower = new TLcdInterval( floorToGrid( unsnapped.getMin(), lowerStep ), pivot );
    // For example, 200 pixels over 100 original units, with the lower side snapped to 120 units,
    // give about 1.67 pixels per unit for the upper side.
    double upperPixelsPerUnit = lowerRangeLengthInPixels / (lower.getMax() - lower.getMin());
    upperStep = computeUpperStep( upperPixelsPerUnit, upper, getMajorCount(), 1 );
    upper = new TLcdInterval( pivot, ceilToGrid( unsnapped.getMax(), upperStep ) );
    pixelsPerUnit = upperRangeLengthInPixels / (upper.getMax() - upper.getMin());
    //Refine the steps once; stop as soon as a step no longer changes
    for (int counter=0;counter<1;counter++) {
      double lastLowerStep = lowerStep;
      lowerStep = computeLowerStep( pixelsPerUnit, lower, getMajorCount(), 1 );
      // An unchanged step ends the pass early, keeping the earlier intervals and leaving the upper
      // step unrefined.
      if ( lastLowerStep == lowerStep ) {
        break; //no better optimum, try to use old interval
      }
      lower = new TLcdInterval( floorToGrid( unsnapped.getMin(), lowerStep ), pivot );
      pixelsPerUnit = lowerRangeLengthInPixels / (lower.getMax() - lower.getMin());
      double lastUpperStep = upperStep;
      upperStep = computeUpperStep( pixelsPerUnit, upper, getMajorCount(), 1 );
      if ( lastUpperStep == upperStep ) {
        break; //no better optimum, try to use old interval
      }
      upper = new TLcdInterval( pivot, ceilToGrid( unsnapped.getMax(), upperStep ) );
      pixelsPerUnit = upperRangeLengthInPixels / (upper.getMax() - upper.getMin());
    }
    // Rebuilt from the final steps rather than from the intermediate intervals.
    return new TLcdInterval( floorToGrid( unsnapped.getMin(), lowerStep ), ceilToGrid( unsnapped.getMax(), upperStep ) );
  }

  /**
   * Collects start, pivot, end and the step lines in a set, so a coinciding value such as a start
   * equal to the pivot appears once. A line is kept only if it is at least minSpacing pixels from
   * the last kept line and from the range end on its side.
   */
  private double[] gridOrdinates( double pixelsPerUnit, ILcdInterval range, int minSpacing ) {
    double start = range.getMin();
    double end = range.getMax();
    Set<Number> grid = new HashSet<>();
    grid.add( start );
    grid.add( pivot );
    grid.add( end );
    double last;
    //Go down grid until start is reached
    last = pivot;
    // ceilToGrid(pivot, step) returns the pivot itself, so the first candidate is one step below
    // it.
    for ( double i = GridMath.subtractStep( ceilToGrid( pivot, lowerStep ), lowerStep ); i > start; i = GridMath.subtractStep( i, lowerStep ) ) {
      // For example, pivot 0, step 10, start -100, 1 pixel per unit and spacing 30 keep -30 and
      // -60. They drop -90, which is only 10 pixels from start.
      if ( (last - i) * pixelsPerUnit >= minSpacing && (i - start) * pixelsPerUnit >= minSpacing ) {
        grid.add( i );
        last = i;
      }
    }
    //Go up grid until end is reached
    last = pivot;
    // Works like the downward loop, starting one upperStep above the pivot and stopping before
    // end.
    for ( double i = GridMath.addStep( ceilToGrid( pivot, upperStep ), upperStep ); i < end; i = GridMath.addStep( i, upperStep ) ) {
      if ( (i - last) * pixelsPerUnit >= minSpacing && (end - i) * pixelsPerUnit >= minSpacing ) {
        grid.add( i );
        last = i;
      }
    }
    double[] ordinates = new double[grid.size()];
    Iterator<Number> iterator = grid.iterator();
    for ( int i = 0; i < ordinates.length && iterator.hasNext(); i++ ) {
      Number number = iterator.next();
      ordinates[i] = number.doubleValue();
    }
    // Sorted because the hash set returns values in no defined order.
    Arrays.sort( ordinates );
    return ordinates;
  }
}
