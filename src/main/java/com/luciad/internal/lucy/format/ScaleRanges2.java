package com.luciad.internal.lucy.format;

import java.util.Arrays;

/**
 * An encapsulation of scale range information. Two arrays can be obtained: a
 * string array with the scale ID's and a double[] array. The double[] array
 * holds non-negative, non-decreasing values and has one value more than there
 * are scale ID's. Every two successive values in the array form a range for a
 * scale, e.g. double[3] = {0, 15, Infinity}; contains 2 scales. The one with
 * id string[0] has range 0 - 15; the one with id string[1] has range
 * 15 - Infinity. The range defines where the scale will be drawn based on the
 * viewing scale.
 */
public class ScaleRanges2 {

  private String[] scaleIds;
  private double[] scaleValues;

  /**
   * The arrays are stored as given, without copying. They are validated only here, so later
   * changes by the caller are not checked.
   */
  public ScaleRanges2(String[] aScaleIds, double[] aScaleValues) {
    validate(aScaleIds, aScaleValues);
    scaleIds = aScaleIds;
    scaleValues = aScaleValues;
  }

  public String[] getScaleIds() {
    return scaleIds;
  }

  public double[] getScaleValues() {
    return scaleValues;
  }

  private void validate(String[] aScaleIds, double[] aScaleValues) {
    // Example: 2 ids need exactly 3 values.
    if (!(aScaleIds.length == aScaleValues.length - 1)) {
      throw new IllegalArgumentException("The number of scale values (" + aScaleValues.length
                                         + ") is not compatible with the number of scale id's (" + aScaleIds.length + ")");
    }
    // Starting from 0 also rejects a negative first value. Equal neighbouring values are allowed.
    double lastValue =0;
    for (double e : aScaleValues) {
      if (lastValue > e) {
        throw new IllegalArgumentException("Illegal array of scale range values: " + Arrays.toString(aScaleValues));
      }
      lastValue = e;
    }
  }

  @Override
  public boolean equals(Object aOther) {
    // The super.equals call returns true for the same instance. Otherwise both arrays must match
    // element by element.
    return super.equals(aOther) ||
           (aOther instanceof ScaleRanges2
            && Arrays.equals(scaleValues, ((ScaleRanges2) aOther).scaleValues)
            && Arrays.equals(scaleIds, ((ScaleRanges2) aOther).scaleIds));
  }

  @Override
  public int hashCode() {
    // Built from both arrays, so equal instances get equal hashes.
    return 31 * (Arrays.hashCode(scaleIds) + Arrays.hashCode(scaleValues));
  }
}
