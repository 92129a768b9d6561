package com.luciad.internal.lucy.format;

import com.luciad.internal.lucy.style.PropertyValueMatcher;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.util.Arrays;

/**
 * A customized matcher for scale-range properties that checks if two scale-ranges have the same ranges.
 * All other properties are considered to match.
 */
public class PimFormatV1 implements PropertyValueMatcher {

  @Override
  public boolean matchesProperty(String aPropertyKey,
                                 ALcyProperties aSourceProperties,
                                 ALcyProperties aDestinationProperties) {
    // Only keys ending in ".scaleRanges" are compared; every other key counts as matching.
    if (aPropertyKey.endsWith(".scaleRanges")) {
      // Both values must be ScaleRanges and not null here, or the cast or the getScaleValues call
      // fails.
      ScaleRanges newScaleRanges = (ScaleRanges) aSourceProperties.get(aPropertyKey, null);
      ScaleRanges oldScaleRanges = (ScaleRanges) aDestinationProperties.get(aPropertyKey, null);
      // Arrays.equals compares the range arrays element by element, so equal ranges in separate
      // ScaleRanges objects match.
      return (Arrays.equals(newScaleRanges.getScaleValues(), oldScaleRanges.getScaleValues()));
    }
    return true;
  }
}
