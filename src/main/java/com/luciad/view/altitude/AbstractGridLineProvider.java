package com.luciad.view.altitude;

import com.luciad.util.LengthUnit;
import com.luciad.util.TLcdInterval;
import com.luciad.util.ILcdInterval;

import java.util.ArrayList;

/**
 * Base class for grid line providers. It performs a few basic calculations, like step-computation and snapping the value
 * range to a grid.
 *
 */
abstract class AbstractGridLineProvider
    implements GridProvider {

  /**
   * Shared state. computeStep stores the step here before computeOrdinates reads it, and
   * getSnappedRange overwrites it. Calls on one instance must not interleave.
   */
  private double curStep = 0;

  /**
   * Returns the minimum spacing in pixels between major grid lines
   *
   * @return the minimum spacing in pixels between major grid lines
   */
  abstract int getMajorCount();

  /**
   * Returns the minimum spacing in pixels between minor grid lines
   *
   * @return the minimum spacing in pixels between minor grid lines
   */
  abstract int getMinorCount();

  /**
   * Computes the step between to grid lines
   *
   * @param dblUnitLength
   * @param vrRange
   * @param iTargetCount
   * @param dblScale
   *
   * @return the step
   */
  abstract double computeStep(
      double dblUnitLength,
      ILcdInterval vrRange,
      int iTargetCount,
      double dblScale
  );

  @Override
  public ILcdInterval getSnappedRange(double dblUnitLength, ILcdInterval vrRange, LengthUnit projection) {
    return snapRange(dblUnitLength, vrRange);
  }


  @Override
  public double[] getGridLineOrdinates(
      double dblUnitLength,
      ILcdInterval vrRange,
      LengthUnit projection) {

    // Scale 1 keeps the base step for major lines.
    curStep = computeStep(dblUnitLength, vrRange, getMajorCount(), 1.0);
    return computeOrdinates(dblUnitLength, vrRange, getMajorCount());
  }

  @Override
  public double[] getSubGridLineOrdinates(
      double dblUnitLength,
      ILcdInterval vrRange,
      LengthUnit projection) {

    // Scale 5 divides the base step by 5, so the minor candidates are five times finer.
    curStep = computeStep(dblUnitLength, vrRange, getMinorCount(), 5.0);
    return computeOrdinates(dblUnitLength, vrRange, getMinorCount());
  }


  double ceilToStep(double value, double step) {
   return GridMath.ceilTo(value, step);
  }

  double floorToStep(double value, double step) {
    return GridMath.floorTo(value, step);
  }

  /**
   * The lower bound is widened with floorToStep and the upper with ceilToStep. Widening spreads
   * the same pixel length over a larger range, which changes pixels per unit and may change the
   * step, so the step is computed once more.
   */
  private ILcdInterval snapRange(double dblUnitLength, ILcdInterval vrRange) {
    ILcdInterval vrOriginalPixelRange = vrRange;
    double dblOriginalDistance = dblUnitLength * (vrRange.getMax() - vrRange.getMin());

    // two iterations should be sufficient
    int iMaxIterations = 1;

    curStep = computeStep(dblUnitLength, vrRange, getMajorCount(), 1.0);
    double dblMinValue = vrRange.getMin();
    double dblMaxValue = vrRange.getMax();

    double dblNewMinValue = floorToStep(dblMinValue, curStep);
    double dblNewMaxValue = ceilToStep(dblMaxValue, curStep);

    ILcdInterval newrange = new TLcdInterval(dblNewMinValue, dblNewMaxValue);

    int i = 0;
    // dblOriginalDistance is the range length in pixels. Dividing it by the widened range gives
    // the new pixels per unit.
    dblUnitLength = dblOriginalDistance / (newrange.getMax() - newrange.getMin());

    while (i < iMaxIterations) {
      double dblOldStep = curStep;
      curStep = computeStep(dblUnitLength, newrange, getMajorCount(), 1.0);

      // If the step is unchanged, the current snap is kept.
      if (curStep == dblOldStep) {
        break;
      }

      // Re-snapping starts from the original bounds, so widening does not accumulate across
      // passes.
      dblNewMinValue = floorToStep(vrOriginalPixelRange.getMin(), curStep);
      dblNewMaxValue = ceilToStep(vrOriginalPixelRange.getMax(), curStep);

      newrange = new TLcdInterval(dblNewMinValue, dblNewMaxValue);
      dblUnitLength = dblOriginalDistance / (newrange.getMax() - newrange.getMin());
      i++;
    }

    return newrange;
  }

  /**
   * The result always begins with the range minimum and ends with the maximum, so it has at least
   * two entries. Interior lines closer than iTargetCount pixels to the last kept line or to the
   * maximum are skipped. For 0..100 at 2 px per unit with step 25 and target 30, the result is 0,
   * 25, 50, 75, 100.
   */
  private double[] computeOrdinates(double dblUnitLength, ILcdInterval vrRange, int iTargetCount) {
    double dblInMin = vrRange.getMin();
    double dblInMax = vrRange.getMax();

    // how many grid lines do we draw ?
    ArrayList<Number> aGridLines = new ArrayList<Number>();

    aGridLines.add(dblInMin);

    //start first division marker where appropriate
    double dblDrawPoint = ceilToStep(dblInMin, curStep);
    dblDrawPoint = GridMath.addStep(dblDrawPoint, curStep);

    // draw s.t. we never draw closer than iTargetCount pixel from the edges
    // and closer that iTargetCount pixel to the previous drawn line.
    double dblPrevValue = dblInMin;
    for (; dblDrawPoint < dblInMax; dblDrawPoint = GridMath.addStep(dblDrawPoint, curStep)) {
      if (((dblDrawPoint - dblPrevValue) * dblUnitLength >= iTargetCount) && ((dblInMax - dblDrawPoint) * dblUnitLength >= iTargetCount)) {
        aGridLines.add(dblDrawPoint);
        dblPrevValue = dblDrawPoint;
      }
    }

    aGridLines.add(dblInMax);

    double[] result = new double[aGridLines.size()];
    for (int ix = 0; ix < result.length; ix++) {
      result[ix] = aGridLines.get(ix).doubleValue();
    }
    return result;
  }
}
