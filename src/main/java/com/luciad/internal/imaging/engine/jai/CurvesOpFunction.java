/*
 * Remaps each channel of a pixel through its own tone curve, given as (x, y) control points, using
 * either straight line segments or a Catmull-Rom spline. The constructor splits one flat array of
 * points into four per-channel arrays. Each pixel value is clamped to its curve's x range, matched
 * to the segment containing it, and evaluated on that segment. For Catmull-Rom, the first and last
 * points of a channel only shape the curve, and the evaluated range runs from the second point to
 * the second-to-last point.
 */
package com.luciad.internal.imaging.engine.jai;

import com.luciad.imaging.operator.TLcdCurvesOp.CurveType;

import java.util.ArrayList;
import java.util.List;

class CurvesOpFunction
  implements ILinOpFunction {

  private final CurveType curveType;
  /**
   * One array per channel of interleaved x, y pairs, in the order given.
   */
  private List<float[]> segmentPoints;
  /**
   * Number of control points per channel; each channel's array holds twice this many floats.
   */
  private int[] pointCounts;

  public CurvesOpFunction(float[] aControlPoints, int[] aControlPointCount, CurveType aInterpolation) {
    curveType = aInterpolation;
    pointCounts = aControlPointCount;
    segmentPoints = splitControlPoints(aControlPoints, aControlPointCount);
  }

  @Override
  public void getPixelValue(float[] aSourcePixel, float[] aDestinationPixel) {
    // Only as many channels as the source has are mapped; any other curve type leaves the
    // destination untouched.
    for (int i = 0; i < aSourcePixel.length; i++) {
      if (curveType == CurveType.PIECEWISE_LINEAR) {
        aDestinationPixel[i] = interpolatePiecewiseLinear(aSourcePixel[i], segmentPoints.get(i), pointCounts[i]);
      } else if (curveType == CurveType.CATMULL_ROM) {
        aDestinationPixel[i] = interpolateCatmullRom(aSourcePixel[i], segmentPoints.get(i), pointCounts[i]);
      }
    }
  }

  private List<float[]> splitControlPoints(float[] aControlPoints, int[] aControlPointCount) {
    List<float[]> split = new ArrayList<>();
    int index = 0;
    // Exactly four channels are read, consuming the counts in order; for counts {2, 3, 2, 2}, the
    // first four floats go to channel 0 and the next six to channel 1.
    for (int i = 0; i < 4; i++) {
      float[] points = new float[aControlPointCount[i]*2];
      for (int j = 0; j < aControlPointCount[i]*2; j++) {
        points[j] = aControlPoints[index++];
      }
      split.add(points);
    }
    return split;
  }

  private float interpolatePiecewiseLinear(float aChannelValue, float[] aControlPoints, int aPointCount) {
    // After clamping, a segment index of -1 can still arise, for example from NaN input, which no
    // comparison matches; such values map to 0.
    aChannelValue = clampToRange(aChannelValue, aControlPoints, aPointCount, 0);
    int pointIndex = findSegmentIndex(aChannelValue, aControlPoints, aPointCount, 0);
    if (pointIndex < 0) {
      return 0;
    }
    float x1 = aControlPoints[pointIndex++];
    float y1 = aControlPoints[pointIndex++];
    float x2 = aControlPoints[pointIndex++];
    float y2 = aControlPoints[pointIndex];
    // Uses the line through the two points bracketing the value; with points (0.2, 0) and (0.6,
    // 1), a value of 0.4 gives slope 2.5, intercept -0.5 and result 0.5.
    float m = (y2 - y1) / (x2 - x1);
    float b = y1 - m * x1;
    return m * aChannelValue + b;
  }

  private float interpolateCatmullRom(float aChannelValue, float[] aControlPoints, int aPointCount) {
    // Skips the first (x, y) pair so that the range check and segment search cover only the inner
    // points; pointIndex is then relative to the second point.
    final int offset = 2;
    aChannelValue = clampToRange(aChannelValue, aControlPoints, aPointCount - offset, offset);
    int pointIndex = findSegmentIndex(aChannelValue, aControlPoints, aPointCount - offset, offset);
    if (pointIndex < 0) {
      return 0;
    }
    // time_i_min1 sits one pair before the segment start and time_i_plus2 one pair after its end,
    // so a channel needs at least four points.
    float time_i = aControlPoints[offset + pointIndex];
    float time_i_plus1 = aControlPoints[offset + pointIndex + 2];
    float time_i_min1 = aControlPoints[pointIndex];
    float time_i_plus2 = aControlPoints[offset + pointIndex + 4];

    float ti1_min_t = time_i_plus1 - aChannelValue;
    float t_min_ti = aChannelValue - time_i;

    // Weight of the point at time_i_min1
    float p1 = -(t_min_ti * square(aChannelValue - time_i_plus1)) / ((time_i_plus1 - time_i_min1) * square(time_i - time_i_plus1));
    // Weight of the point at time_i
    float p2 = (square(aChannelValue - time_i_plus1) * (time_i - time_i_plus1 + 2 * (time_i - aChannelValue))) / (cube(time_i - time_i_plus1)) - (((aChannelValue - time_i_plus1) * square(time_i - aChannelValue)) / ((time_i_plus2 - time_i) * square(time_i - time_i_plus1)));
    // Weight of the point at time_i_plus1
    float p3 = (square(t_min_ti) * (time_i_plus1 - time_i + 2 * ti1_min_t)) / (cube(time_i_plus1 - time_i)) + (t_min_ti * square(ti1_min_t)) / ((time_i_plus1 - time_i_min1) * square(time_i_plus1 - time_i));
    // Weight of the point at time_i_plus2
    float p4 = ((aChannelValue - time_i_plus1) * square(t_min_ti)) / ((time_i_plus2 - time_i) * square(time_i_plus1 - time_i));

    // pointIndex + 1 and pointIndex + 3 hold the y values of the points at time_i_min1 and time_i,
    // and offset + pointIndex + 3 and + 5 hold those at time_i_plus1 and time_i_plus2.
    float result = aControlPoints[pointIndex + 1] * p1 + aControlPoints[pointIndex + 3] * p2 +
                   aControlPoints[offset + pointIndex + 3] * p3 + aControlPoints[offset + pointIndex + 5] * p4;
    return result;
  }

  private static float square(float aValue) {
    return aValue * aValue;
  }

  private static float cube(float aValue) {
    return aValue * aValue * aValue;
  }

  /**
   * aPointCount * 2 - 2 + aOffset is the x of the last considered point; values outside the range
   * are pulled to the nearer end x.
   */
  private float clampToRange(float aChannelValue, float[] aControl, int aPointCount, int aOffset) {
    if (aChannelValue < aControl[aOffset]) {
      return aControl[aOffset];
    } else if (aChannelValue > aControl[aPointCount * 2 - 2 + aOffset]) {
      return aControl[aPointCount * 2 - 2 + aOffset];
    } else {
      return aChannelValue;
    }
  }

  /**
   * Returns the array index, relative to aOffset, of the x of the first point whose segment
   * contains the value, which assumes ascending x values. With xs 0, 0.5, 1, the value 0.5 returns
   * 0, so a value equal to an inner x belongs to the segment ending there.
   */
  private int findSegmentIndex(float aChannelValue, float[] aControlPoints, int aPointCount, int aOffset) {
    // Check if value falls outside range. This can't be interpolated by the curve directly.
    if (aChannelValue < aControlPoints[aOffset] || aChannelValue > aControlPoints[(aPointCount*2 - 2) + aOffset]) {
      return -1;
    }
    for (int i = 0; i < aPointCount*2 - 2; i += 2) {
      float first = aControlPoints[i + aOffset];
      float next = aControlPoints[i + 2 + aOffset];
      if (first <= aChannelValue && next >= aChannelValue) {
        return i;
      }
    }
    return -1;
  }
}
