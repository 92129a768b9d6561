/*
 * Computes grid and sub grid altitude ordinates with one step size per call, which the subclass's
 * computeStep picks from the scale and a minimum pixel separation. The step lives in a shared
 * field: each public method sets it first and computeOrdinates then reads it, so computeStep has
 * to run before computeOrdinates. The altitude unit argument is not used here.
 */
package com.luciad.view.vertical;

import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.TLcdInterval;

import java.util.ArrayList;

/*
 * <p/>
 * Abstract base class of ILcdVVGridLineOrdinateProvider which renders grid lines using a single
 * grid step dependent on the current scale.
 */
abstract class ALcdVVGridLineOrdinateProviderSingleGridStep implements ILcdVVGridLineOrdinateProvider {
  private double currentStepSize = 0.0;

  @Override
  public ILcdInterval getSnappedRange( double aScale, ILcdInterval aRange, TLcdAltitudeUnit aUnit ) {
    return snapRange( aScale, aRange );
  }

  @Override
  public double[] getGridLineOrdinates( double aScale, ILcdInterval aRange, TLcdAltitudeUnit aUnit ) {
    currentStepSize = computeStep( aScale, aRange, getGridPixelSeparation(), 1.0 );
    return computeOrdinates( aScale, aRange, getGridPixelSeparation() );
  }

  @Override
  public double[] getSubGridLineOrdinates( double aScale, ILcdInterval aRange, TLcdAltitudeUnit aUnit ) {
    // Sub grid steps use a reference divider of 5 and the smaller sub grid pixel separation.
    currentStepSize = computeStep( aScale, aRange, getSubGridPixelSeparation(), 5.0 );
    return computeOrdinates( aScale, aRange, getSubGridPixelSeparation() );
  }

  abstract double computeStep( double aScale, ILcdInterval aRange, int aPixelSeparation, double aReferenceStepDivider );

  abstract int getGridPixelSeparation();

  abstract int getSubGridPixelSeparation();

  double ceilToStep( double aValue, double aStepSize ) {
    return GridOrdinateMath.ceilToStep( aValue, aStepSize );
  }

  double floorToStep( double aValue, double aStepSize ) {
    return GridOrdinateMath.floorToStep( aValue, aStepSize );
  }

  private ILcdInterval snapRange( double aScale, ILcdInterval aRange ) {
    ILcdInterval range = aRange;
    double scale = aScale;
    // Pixel height of the requested range; it stays fixed while the range is widened, so the scale
    // shrinks to fit the wider range.
    double height = scale * ( aRange.getMax() - aRange.getMin() );

    currentStepSize = computeStep( scale, range, getGridPixelSeparation(), 1.0 );
    // Widens the range outward to step boundaries, then rescales so the wider range still spans
    // the same number of pixels.
    range = new TLcdInterval( floorToStep( aRange.getMin(), currentStepSize ), ceilToStep( aRange.getMax(), currentStepSize ) );
    scale = height / ( range.getMax() - range.getMin() );

    // Runs computeStep at most once more with the new scale; if the step changes, the original
    // range is snapped again with the new step.
    for ( int i = 0; i < 1; i++ ) {
      double old_step_size = currentStepSize;
      currentStepSize = computeStep( scale, range, getGridPixelSeparation(), 1.0 );
      if ( old_step_size == currentStepSize ) {
        break;
      }
      range = new TLcdInterval( floorToStep( aRange.getMin(), currentStepSize ), ceilToStep( aRange.getMax(), currentStepSize ) );
      scale = height / ( range.getMax() - range.getMin() );
    }
    return range;
  }

  private double[] computeOrdinates( double aScale, ILcdInterval aRange, int aPixelSeparation ) {
    double first = aRange.getMin();
    double last = aRange.getMax();
    ArrayList ordinate_list = new ArrayList();
    // The range ends are always the first and last ordinates. A step value between them is added
    // only when it lies at least aPixelSeparation pixels from the last added ordinate and from the
    // end. For example, with scale 1 and separation 30, a candidate 25 units above the previous
    // ordinate is skipped, while one 50 units above it is kept if the end is at least 30 units
    // away.
    ordinate_list.add( new Double( first ) );
    double prev = first;
    double curr = GridOrdinateMath.addStep( floorToStep( first, currentStepSize ), currentStepSize );
    while ( curr < last ) {
      if ( ( curr - prev ) * aScale >= aPixelSeparation && ( last - curr ) * aScale >= aPixelSeparation ) {
        ordinate_list.add( new Double( curr ) );
        prev = curr;
      }
      curr = GridOrdinateMath.addStep( curr, currentStepSize );
    }

    ordinate_list.add( new Double( last ) );
    double[] ordinate_array = new double[ordinate_list.size()];
    for ( int i = 0; i < ordinate_array.length; i++ ) {
      ordinate_array[i] = ( ( Number ) ordinate_list.get( i ) ).doubleValue();
    }

    return ordinate_array;
  }
}
