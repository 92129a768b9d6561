package com.luciad.internal.lucy.format;

import java.util.Arrays;

/**
 * Array of scale management values for a painter provider for manual scale based painters.
 */
public class ScaleRanges {

  private String[] scaleIds;
  private double[] scaleValues;

  /**
   * Creates a new {@code ScaleRanges} instance with the specified scales and their associated ids.
   *
   * @param aScaleIds    The ids of the scales.
   * @param aScaleValues The values of the scales, as an array of scaling factors.
   */
  public ScaleRanges(String[] aScaleIds, double[] aScaleValues) {
    // Validation runs before the fields are set, so an instance never holds mismatched or unsorted
    // arrays.
    validate(aScaleIds, aScaleValues);
    // The arrays are stored and returned as given, so changing them later bypasses validation.
    scaleIds = aScaleIds;
    scaleValues = aScaleValues;
  }

  /**
   * Returns the ids of the scales.
   *
   * @return the ids of the scales
   */
  public String[] getScaleIds() {
    return scaleIds;
  }

  /**
   * Returns the values of the scales, as an array of scaling factors.
   *
   * @return the values of the scales
   */
  public double[] getScaleValues() {
    return scaleValues;
  }

  private void validate(String[] aScaleIds, double[] aScaleValues) {
    //The number of scale values - 1 (because the array has a sorted minimum bound start and max bound stop)
    //should match the number of scale id's
    if (aScaleIds.length != aScaleValues.length - 1) {
      throw new IllegalArgumentException("The number of scale values (" + aScaleValues.length + ") " +
                                         "is not compatible with the number of scale id's (" + aScaleIds.length + ")");
    }
    //Check if the scale values are sorted in ascending order
    double prev = 0d;
    for (double scale : aScaleValues) {
      if (prev > scale) {
        throw new IllegalArgumentException("Illegal array of scale range values: " + Arrays.toString(aScaleValues));
      }
      prev = scale;
    }
  }

  @Override
  public boolean equals(Object obj) {
    // super.equals is a fast identity check. Otherwise both arrays must be equal element by
    // element.
    return super.equals(obj) || (obj instanceof ScaleRanges && Arrays.equals(scaleValues, ((ScaleRanges) obj).scaleValues) && Arrays.equals(scaleIds, ((ScaleRanges) obj).scaleIds));
  }

  @Override
  public int hashCode() {
    // Built from the same two arrays that equals compares, so equal instances get equal hash
    // codes.
    return 31 * (Arrays.hashCode(scaleIds) + Arrays.hashCode(scaleValues));
  }
}
