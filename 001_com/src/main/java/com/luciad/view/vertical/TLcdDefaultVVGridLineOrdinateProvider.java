package com.luciad.view.vertical;

import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdAltitudeUnit;

/**
 * <p>Default implementation of interface <code>ILcdVVGridLineOrdinateProvider</code>.
 * It uses 1 grid step size to draw the main grid lines.
 * <p>The desired separation between two main grid lines is <code>30</code> pixels.
 * The desired separation between two sub grid lines is <code>5</code> pixels.</p>
 *
 * @see ALcdVVGridLineOrdinateProviderSingleGridStep#getMainPixelSeparation()
 * @see ALcdVVGridLineOrdinateProviderSingleGridStep#getSubPixelSeparation()
 * @see ALcdVVGridLineOrdinateProviderSingleGridStep#computeOrdinateStep(double, ILcdInterval, int, double)
 */
public class TLcdDefaultVVGridLineOrdinateProvider
    extends ALcdVVGridLineOrdinateProviderSingleGridStep {

  @Override
  public ILcdInterval getSnappedRange(double aScale, ILcdInterval aOrdinateRange, TLcdAltitudeUnit aAltitudeUnit) {
    return super.getSnappedRange(aScale, aOrdinateRange, aAltitudeUnit);
  }

  @Override
  public double[] getGridLineOrdinates(double aScale, ILcdInterval aOrdinateRange, TLcdAltitudeUnit aAltitudeUnit) {
    return super.getGridLineOrdinates(aScale, aOrdinateRange, aAltitudeUnit);
  }

  @Override
  public double[] getSubGridLineOrdinates(double aScale, ILcdInterval aOrdinateRange, TLcdAltitudeUnit aAltitudeUnit) {
    return super.getSubGridLineOrdinates(aScale, aOrdinateRange, aAltitudeUnit);
  }

  @Override
  double computeOrdinateStep(double aScale, ILcdInterval aOrdinateRange, final int aPixelSeparation, final double aReferenceStepDivider) {
    final double delta = aOrdinateRange.getMax() - aOrdinateRange.getMin();
    // Stays 10 when delta is at least 10^9 or NaN, because the loop below only tests 10^1 to 10^9.
    int index_of_10_power = 10; // Used when the range is 10^9 or larger.
    {
      boolean b_index_of_10_power_found = false;
      // Finds the smallest i with delta below 10^i. Example: delta 350 gives i 3, so the reference
      // step before division is 100.
      for (int i = 1; !b_index_of_10_power_found && i < 10; ++i) {
        if (delta / Math.pow(10, i) < 1) {
          b_index_of_10_power_found = true;
          index_of_10_power = i;
        }
      }
    }
    // The int cast truncates 10^(i-1) before dividing, so a divider of 5 gives fractional steps
    // such as 20 or 0.2 only after the cast.
    final double reference_step = (int) Math.pow(10, (index_of_10_power - 1)) / aReferenceStepDivider;
    // Candidates ascend, so the first one reaching the pixel separation is the smallest step that
    // does.
    final double fPossibleOrdinateSteps[] = new double[]{reference_step / 4,
                                                         reference_step / 2,
                                                         reference_step,
                                                         reference_step * 2.5,
                                                         reference_step * 5};
    double fCurrentOrdinateStep = 0;
    for (int i = 0; i < fPossibleOrdinateSteps.length; ++i) {
      fCurrentOrdinateStep = fPossibleOrdinateSteps[i];
      if (fCurrentOrdinateStep * aScale >= aPixelSeparation) {
        break;
      }
    }
    // If no candidate reaches the separation, the largest, reference_step * 5, is returned anyway.
    return fCurrentOrdinateStep;
  }

  /**
   * Returns <code>30</code>.
   *
   * @return <code>30</code>.
   */
  @Override
  int getMainPixelSeparation() {
    return 30;
  }

  /**
   * Returns <code>5</code>.
   *
   * @return <code>5</code>.
   */
  @Override
  int getSubPixelSeparation() {
    return 5;
  }
}
