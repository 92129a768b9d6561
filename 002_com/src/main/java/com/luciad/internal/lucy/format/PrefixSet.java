/*
 * Converts scale range sets between one object property and two array properties. encode replaces
 * "<prefix>scaleRanges" with a string array under "<prefix>scaleRanges.ids" and a double array
 * under "<prefix>scaleRanges.scaleRanges"; decode rebuilds the ScaleRangeSet from those two
 * arrays. Each prefix is handled on its own.
 */
package com.luciad.internal.lucy.format;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.converter.PropertyConverter;

/**
 * Converts the scale range settings stored under each of the given prefixes.
 */
public class PrefixSet
    implements PropertyConverter {
  private static final String IDS_SUFFIX = ".ids";
  private static final String SCALE_RANGES_SUFFIX = ".scaleRanges";

  /**
   * Used as given; each entry is followed directly by "scaleRanges", so "a.rasterPainter." yields
   * the key "a.rasterPainter.scaleRanges".
   */
  private String[] prefixes;

  /**
   * Creates a new PrefixSet with the given prefixes.
   */
  public PrefixSet(String[] aPrefixes) {
    prefixes = aPrefixes;
  }

  /*----------------------------- implementation PropertyConverter-------------------------*/
  @Override
  public void encode(ALcyProperties aAbstractProperties) {
    for (String prefix : prefixes) {
      String scaleRangesKey = prefix + "scaleRanges";
      // Only a prefix whose object key is present is converted; its value is cast to
      // ScaleRangeSet, and the entry is removed before the two arrays are written.
      if (aAbstractProperties.containsKey(scaleRangesKey)) {
        ScaleRangeSet scaleRange = (ScaleRangeSet) aAbstractProperties.get(scaleRangesKey, null);
        aAbstractProperties.remove(scaleRangesKey);
        aAbstractProperties.setStrings(scaleRangesKey + IDS_SUFFIX, scaleRange.getScaleIds());
        aAbstractProperties.setDoubles(scaleRangesKey + SCALE_RANGES_SUFFIX,
                                       scaleRange.getScaleValues());
      }
    }
  }

  @Override
  public void decode(ALcyProperties aAbstractProperties) {
    for (String prefix : prefixes) {
      String scaleRangesKey = prefix + "scaleRanges";
      // Both encoded keys must exist; if one is missing, that prefix is left untouched.
      if (!aAbstractProperties.containsKey(scaleRangesKey + IDS_SUFFIX) ||
          !aAbstractProperties.containsKey(scaleRangesKey + SCALE_RANGES_SUFFIX)) {
        continue;
      }
      String[] styleIds = normalizeStyleIds(
          aAbstractProperties.getStringArray(scaleRangesKey + IDS_SUFFIX, null));
      double[] values = aAbstractProperties.getDoubleArray(scaleRangesKey + SCALE_RANGES_SUFFIX, (double[]) null);
      // The encoded keys are removed before construction, so a rejected set leaves neither form
      // behind; the exception is logged and the loop moves on to the next prefix.
      aAbstractProperties.remove(scaleRangesKey + IDS_SUFFIX);
      aAbstractProperties.remove(scaleRangesKey + SCALE_RANGES_SUFFIX);
      try {
        aAbstractProperties.setOrRemove(scaleRangesKey, new ScaleRangeSet(styleIds, values));
      } catch (IllegalArgumentException e) {
        LayerFormat.LOGGER.warn("Invalid style file: " + e.getMessage());
      }
    }
  }

  // A single "default" id is replaced by the visible range label
  private String[] normalizeStyleIds(String[] aStyleIds) {
    // Example: ["default"] becomes [VISIBLE_RANGE_LABEL], while ["default", "b"] stays as it is.
    if (aStyleIds.length == 1 && aStyleIds[0].equals("default")) {
      return new String[]{RasterVisibleRangeProvider.VISIBLE_RANGE_LABEL};
    } else {
      return aStyleIds;
    }
  }
}
