package com.luciad.view.vertical;

import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.TLcdInterval;

import java.util.ArrayList;

/**
 * Base class for <code>ILcdVVGridLineOrdinateProvider</code> implementations using a single grid
 * step for the main grid lines and a single grid step for the sub grid lines.
 * Subclasses are only required to calculate the grid steps in method
 * <code>computeOrdinateStep()</code>, and to specify the main and sub
 * pixel separation by means of method <code>getMainPixelSeparation()</code> and
 * <code>getSubPixelSeparation()</code> respectively.
 * <p/>
 * <code>computeOrdinateStep()</code> is invoked twice from method
 * <code>getSnappedRange()</code>, and once from each of the methods
 * <code>getGridLineOrdinates()</code> and <code>getSubGridLineOrdinates()</code>.
 *
 * @see #computeOrdinateStep(double, ILcdInterval, int, double)
 * @see #getMainPixelSeparation()
 * @see #getSubPixelSeparation()
 */
abstract class ALcdVVGridLineOrdinateProviderSingleGridStep implements ILcdVVGridLineOrdinateProvider {

  /** The grid step that is currently applied. */
  private double ordinateStep = 0;

  /**
   * Computes the grid step for the given parameters.
   * Subclasses should implement this method.
   *
   * @param aScale                the current scale, in pixels per ordinate unit.
   * @param aRange                the range interval for which the grid step has to be computed.
   * @param aPixelSeparation      the desired minimum separation between grid lines, in pixels.
   * @param aReferenceStepDivider a value by which the reference step size is divided.
   * @return the grid step for the given parameters.
   * @see ILcdVVGridLineOrdinateProvider
   */
  abstract double computeOrdinateStep(double aScale,
                                      ILcdInterval aRange, final int aPixelSeparation,
                                      final double aReferenceStepDivider);

  /**
   * Returns the minimum desired separation between the main grid lines,
   * where the separation is expressed in pixels.
   *
   * @return the minimum desired separation between the main grid lines.
   */
  abstract int getMainPixelSeparation();

  /**
   * Returns the minimum desired separation between the sub grid lines,
   * where the separation is expressed in pixels.
   *
   * @return the minimum desired separation between the sub grid lines.
   * @see #getMainPixelSeparation()
   */
  abstract int getSubPixelSeparation();

  /**
   * Returns the ordinate range, snapped to the main grid step of this ordinate provider.
   *
   * @param aScale         the current scale, in pixels per ordinate unit.
   * @param aOrdinateRange the range for which the grid lines have to be computed.
   * @param aAltitudeUnit  the altitude unit in which the given range is expressed.
   * @return the snapped ordinate range.
   * @see ILcdVVGridLineOrdinateProvider#getSnappedRange(double, ILcdInterval, TLcdAltitudeUnit)
   */
  @Override
  public ILcdInterval getSnappedRange(double aScale, ILcdInterval aOrdinateRange, TLcdAltitudeUnit aAltitudeUnit) {
    // The returned interval encloses aOrdinateRange, with both ends on multiples of the main grid
    // step; this call also leaves that step in the ordinateStep field.
    return snapRange(aScale, aOrdinateRange);
  }

  /**
   * Computes a grid step and returns an array containing the ordinates of the main grid lines.
   * <p/>
   * This implementation invokes method <code>computeOrdinateStep(aScale, aOrdinateRange, getMainPixelSeparation(),
   * 1.0)</code> exactly once, then it traverses <code>aOrdinateRange</code> and creates
   * grid line ordinates at every grid step, in addition to the minimum
   * and maximum ordinates of <code>aOrdinateRange</code>.
   *
   * @see #computeOrdinateStep(double, ILcdInterval, int, double)
   * @see #getMainPixelSeparation()
   */
  @Override
  public double[] getGridLineOrdinates(double aScale, ILcdInterval aOrdinateRange, TLcdAltitudeUnit aAltitudeUnit) {
    // The step is stored in the shared field first because collectOrdinates reads ordinateStep
    // rather than taking it as an argument.
    ordinateStep = computeOrdinateStep(aScale, aOrdinateRange, getMainPixelSeparation(), 1.0);
    return collectOrdinates(aScale, aOrdinateRange, getMainPixelSeparation());
  }

  /**
   * Computes a grid step and returns an array containing the ordinates of the sub grid lines.
   * <p/>
   * This implementation invokes method
   * <code>computeOrdinateStep(aScale, aOrdinateRange, getSubPixelSeparation(), 5.0)</code>
   * exactly once.
   * <p/>
   * The sub grid line ordinates are computed in exactly the same way as the main grid lines
   * (see <code>getGridLineOrdinates(double, ILcdInterval, TLcdAltitudeUnit)</code>).
   * <p/>
   * <b>Note</b>: after this method has terminated,
   * the field <code>ordinateStep</code> of this provider is the grid step applied to the sub grid
   * lines.
   *
   * @see #getGridLineOrdinates(double, ILcdInterval, TLcdAltitudeUnit)
   * @see #computeOrdinateStep(double, ILcdInterval, int, double)
   * @see #getSubPixelSeparation()
   */
  @Override
  public double[] getSubGridLineOrdinates(double aScale, ILcdInterval aOrdinateRange, TLcdAltitudeUnit aAltitudeUnit) {
    // Divider 5.0 makes the reference step five times finer than for main lines, and this
    // overwrites the main step kept in ordinateStep.
    ordinateStep = computeOrdinateStep(aScale, aOrdinateRange, getSubPixelSeparation(), 5.0);
    return collectOrdinates(aScale, aOrdinateRange, getSubPixelSeparation());
  }

  /**
   * Rounds the given <code>aValue</code> up to a multiple of <code>aStepSize</code>.
   *
   * @param aValue    the value to be rounded up.
   * @param aStepSize the step size.
   * @return the rounded value.
   * @see #floorToStep(double, double)
   * @see OrdinateStepUtil#ceilToStep(double, double)
   */
  double ceilToStep(double aValue, double aStepSize) {
    return OrdinateStepUtil.ceilToStep(aValue, aStepSize);
  }

  /**
   * Rounds the given <code>aValue</code> down to the first multiple of <code>aStepSize</code>, which is lower than or
   * equal to <code>aValue</code>.
   *
   * @param aValue    the value to be rounded down.
   * @param aStepSize the step size.
   * @return the rounded value.
   * @see #ceilToStep(double, double)
   * @see OrdinateStepUtil#floorToStep(double, double)
   */
  double floorToStep(double aValue, double aStepSize) {
    return OrdinateStepUtil.floorToStep(aValue, aStepSize);
  }

  /**
   * Snaps outward to the main step, then recomputes the step for the wider range at the scale that
   * keeps the original pixel height, and snaps again if the step changed.
   */
  private ILcdInterval snapRange(double aScale, ILcdInterval aOrdinateRange) {
    ILcdInterval effective_ordinate_range = aOrdinateRange;
    double effective_scale = aScale;
    // Pixel height of the unsnapped range; it stays fixed while the range is widened, so the scale
    // must shrink. Example: scale 2 over 0..100 gives 200 pixels.
    double total_pix_separation_height = aScale * (aOrdinateRange.getMax() - aOrdinateRange.getMin());

    // Sets the field as a side effect; floorToStep and ceilToStep below depend on a non-zero step.
    ordinateStep = computeOrdinateStep(effective_scale, effective_ordinate_range, getMainPixelSeparation(), 1.0);
    effective_ordinate_range =
        new TLcdInterval(floorToStep(aOrdinateRange.getMin(), ordinateStep),
                         ceilToStep(aOrdinateRange.getMax(), ordinateStep));

    // Boundaries of `aOrdinateRange' have changed, but they should keep the same vertical extent expressed in pixels.
    effective_scale = total_pix_separation_height / (effective_ordinate_range.getMax() - effective_ordinate_range.getMin());

    // With one iteration the step is refined at most once, so the result may be snapped to a step
    // that would change again on a further pass.
    int max_number_of_iterations = 1; // in {1, 2, 3, ...}
    for (int iteration = 0; iteration < max_number_of_iterations; ++iteration) {
      double old_step_size = ordinateStep;
      ordinateStep = computeOrdinateStep(effective_scale, effective_ordinate_range, getMainPixelSeparation(), 1.0);

      // Break out of the loop as soon as the step no longer changes.
      if (old_step_size == ordinateStep) {
        // Equal step means the range just snapped is already consistent with it, so further passes
        // would change nothing.
        break;
      }

      // Snapping always starts from the caller's range, not the previous snapped one, so the range
      // cannot grow by accumulation across iterations.
      effective_ordinate_range =
          new TLcdInterval(floorToStep(aOrdinateRange.getMin(), ordinateStep),
                           ceilToStep(aOrdinateRange.getMax(), ordinateStep));

      // Boundaries of `aOrdinateRange' should still have same vertical extent expressed in pixels.
      effective_scale = total_pix_separation_height / (effective_ordinate_range.getMax() - effective_ordinate_range.getMin());
    }
    // If aOrdinateRange has zero extent, total_pix_separation_height is 0 and the scale derived
    // from it is 0 or NaN.
    return effective_ordinate_range;
  }

  /**
   * Returns the range ends plus interior step multiples, skipping any closer than aPixelSeparation
   * pixels to the last kept line or to the maximum, so end labels never crowd. Reads the step from
   * the ordinateStep field.
   */
  private double[] collectOrdinates(double aScale, ILcdInterval aOrdinateRange, final int aPixelSeparation) {
    double first_ordinate_value = aOrdinateRange.getMin();
    double last_ordinate_value = aOrdinateRange.getMax();

    ArrayList ordinate_list = new ArrayList();
    // The minimum is always the first element, even when it is not a step multiple.
    ordinate_list.add(new Double(first_ordinate_value));

    double ordinate_diff_screen = Double.POSITIVE_INFINITY;
    double prev_ordinate = first_ordinate_value;

    // Collect grid line ordinates, but do not add to `ordinate_list' if the screen distance
    // to either the previous or the last ordinate is lower than `aPixelSeparation'.
    for (double curr_ordinate = OrdinateStepUtil.nextStep(floorToStep(first_ordinate_value, ordinateStep), ordinateStep); curr_ordinate < last_ordinate_value; curr_ordinate = OrdinateStepUtil.nextStep(curr_ordinate, ordinateStep)) {
      // Measured from the last kept ordinate, not the previous step, so skipped lines do not reset
      // the spacing.
      ordinate_diff_screen = (curr_ordinate - prev_ordinate) * aScale;
      if (ordinate_diff_screen >= aPixelSeparation) {
        // Example: max 100, scale 1, separation 30: an ordinate at 80 is skipped because it would
        // sit 20 pixels from the maximum.
        if (((last_ordinate_value - curr_ordinate) * aScale) >= aPixelSeparation) {
          ordinate_list.add(new Double(curr_ordinate));
          prev_ordinate = curr_ordinate;
        }
      }
    }
    // The maximum is always the last element, so the array has at least two entries, both equal
    // when min equals max.
    ordinate_list.add(new Double(last_ordinate_value));

    // Copy `ordinate_list' to the `double[]' `ordinate_array'.
    double ordinate_array[] = new double[ordinate_list.size()];
    for (int i = 0; i < ordinate_array.length; ++i) {
      ordinate_array[i] = ((Number) ordinate_list.get(i)).doubleValue();
    }
    return ordinate_array;
  }

}
