/*
 * Maps each band value through its own curve of (x, y) control points, stored flat as x0, y0, x1,
 * y1 and so on. The constructor splits the points into per-band arrays, and transform applies
 * straight-line or Catmull-Rom interpolation. Values outside the x range are clamped to its ends,
 * and NaN stays NaN.
 */
package com.luciad.internal.imaging.engine.jai;

import com.luciad.imaging.ops.InterpolationMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents an interpolating spline that consists of cubic or piecewise straight line segments. The segments are formed by the given (x,y) (input,output) pairs.
 * Specifying only two pairs allows the spline to be used as a linear mapping.
 */
class SplineTransform implements FloatArrayTransform {

  private final InterpolationMode interpolation;
  private List<float[]> segments;
  private int[] segmentSizes;

  public SplineTransform(float[] controlPoints, int[] aNumberOfPoints, InterpolationMode aInterpolation) {
    interpolation = aInterpolation;
    segmentSizes = aNumberOfPoints;
    segments = splitSegments(controlPoints, aNumberOfPoints);
  }

  @Override
  public void transform(float[] aSrc, float[] aDest) {
    for (int i = 0; i < aSrc.length; i++) {
      // For any other mode aDest is left unwritten.
      if (interpolation == InterpolationMode.PIECEWISE_LINEAR) {
        aDest[i] = interpolateLinear(aSrc[i], segments.get(i), segmentSizes[i]);
      } else if (interpolation == InterpolationMode.CATMULL_ROM) {
        aDest[i] = interpolateCatmullRom(aSrc[i], segments.get(i), segmentSizes[i]);
      }
    }
  }

  private List<float[]> splitSegments(float[] aControlPoints, int[] aNumberOfPoints) {
    List<float[]> segments = new ArrayList<float[]>();

    int c = 0;
    // Exactly four bands are split off in order, so aNumberOfPoints needs four entries. Each
    // band's points start where the previous band's end.
    for (int i = 0; i < 4; i++) {
      float[] segment = new float[aNumberOfPoints[i] * 2];
      for (int j = 0; j < aNumberOfPoints[i] * 2; j++) {
        segment[j] = aControlPoints[c++];
      }
      segments.add(segment);
    }
    return segments;
  }

  private float interpolateLinear(float aValue, float[] aPointArray, int aNumberOfPoints) {
    if (Float.isNaN(aValue)) {
      return Float.NaN;
    }
    aValue = clamp(aValue, aPointArray, aNumberOfPoints, 0);
    // With points (0, 0) and (10, 100), an input of 15 is clamped to 10 and segment 0 is found.
    // The slope is 10, so the result is 100.
    int index = findSegment(aValue, aPointArray, aNumberOfPoints, 0);
    if (index < 0) {
      return 0;
    }

    float x0 = aPointArray[index++], y0 = aPointArray[index++], x1 = aPointArray[index++], m = (aPointArray[index] - y0) / (x1 - x0);
    return m * aValue + (y0 - m * x0);
  }

  private float interpolateCatmullRom(float aValue, float[] aPointArray, int aNumberOfPoints) {
    if (Float.isNaN(aValue)) {
      return Float.NaN;
    }

    // The first and last pairs only shape the curve: clamping and the segment search use the
    // points in between, so each segment has a neighbour point on both sides.
    aValue = clamp(aValue, aPointArray, aNumberOfPoints - 2, 2);

    int index = findSegment(aValue, aPointArray, aNumberOfPoints - 2, 2);
    if (index < 0) {
      return 0;
    }

    // findSegment returns an index relative to offset 2, so index itself addresses the preceding
    // point x0 and index + 6 the following point x3.
    float x1 = aPointArray[2 + index];
    float x2 = aPointArray[4 + index];
    float x0 = aPointArray[index];
    float x3 = aPointArray[6 + index];

    float x2MinusValue = x2 - aValue;
    float valueMinusX1 = aValue - x1;

    // At aValue = x1 only g1 is nonzero and equals 1, giving y1; at aValue = x2 only g2 is, giving
    // y2.
    float g0 = -(valueMinusX1 * square(aValue - x2)) / ((x2 - x0) * square(x1 - x2));
    float g1 = square(aValue - x2) * (x1 - x2 + 2 * (x1 - aValue)) / cube(x1 - x2)
               - (aValue - x2) * square(x1 - aValue) / ((x3 - x1) * square(x1 - x2));

    float g2 = square(valueMinusX1) * (x2 - x1 + 2 * x2MinusValue) / cube(x2 - x1)
               + valueMinusX1 * square(x2MinusValue) / ((x2 - x0) * square(x2 - x1));

    float g3 = (aValue - x2) * square(valueMinusX1) / ((x3 - x1) * square(x2 - x1));

    return aPointArray[index + 1] * g0
           + aPointArray[index + 3] * g1
           + aPointArray[5 + index] * g2
           + aPointArray[7 + index] * g3;
  }

  private static float square(float aNumber) {
    return aNumber * aNumber;
  }

  private static float cube(float aNumber) {
    return aNumber * aNumber * aNumber;
  }

  private float clamp(float aValue, float[] aPointArray, int aNumberOfPoints, int aOffset) {
    if (aValue < aPointArray[aOffset]) {
      return aPointArray[aOffset];
    } else if (aValue > aPointArray[(aNumberOfPoints * 2) - 2 + aOffset]) {
      return aPointArray[(aNumberOfPoints * 2) - 2 + aOffset];
    }
    return aValue;
  }

  /**
   * The x values must ascend. The pair at even index i and the pair at i + 2 bound a segment, and
   * the first match wins when a value equals a shared end.
   */
  private int findSegment(float aValue, float[] aPointArray, int aNumberOfPoints, int aOffset) {
    if (aValue < aPointArray[aOffset]) {
      return -1;
    } else if (aValue > aPointArray[(aNumberOfPoints * 2) - 2 + aOffset]) {
      return -1;
    }
    // Find the segment whose x range contains the value
    for (int i = 0; i < aNumberOfPoints * 2; i += 2) {
      float x0 = aPointArray[i + aOffset];
      float x1 = aPointArray[i + 2 + aOffset];
      if (x0 <= aValue && x1 >= aValue) {
        return i;
      }
    }
    return -1;
  }


}
