/*
 * Checks that a piecewise linear curves function writes 0 for a NaN input sample instead of
 * letting the NaN through.
 */
package com.luciad.internal.imaging.engine.jai;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.imaging.operator.TLcdCurvesOp.CurveType;
import org.junit.jupiter.api.Test;

class CurvesOpFunctionTest {

  @Test
  void piecewiseLinearGivesZeroForNaN() {
    // Four identity curves, each made of the two (x, y) points (0, 0) and (1, 1), as the counts
    // array of 2s states.
    float[] points = {0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1};
    CurvesOpFunction function = new CurvesOpFunction(points, new int[]{2, 2, 2, 2}, CurveType.PIECEWISE_LINEAR);
    float[] destination = new float[1];

    function.getPixelValue(new float[]{Float.NaN}, destination);

    assertEquals(0f, destination[0]);
  }
}
