/*
 * Turns the objects of a model into ascending scale thresholds, one per style key, for scale-based
 * display. Under a read lock it groups the scale of each object by its style key and skips NaN
 * scales. It then orders the keys by their largest scale and returns those maxima, filling the id
 * and style-name lists in the same order. appendInfinity adds the upper bound that turns n
 * thresholds into n ranges.
 */
package com.luciad.internal.lucy.format;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScaleRangeUtils {
  public static final String SCALE_RANGES_KEY = "scaleRanges";
  public static final String LOCKED_INDEX_KEY = "lockedIndex";
  public static final String MANUAL_SCALES_ACTIVE_KEY = "manualScalesActive";


  public static double[] collectScaleValues(ScaleRanges aScaleRanges, ILcdModel aModel, List<String> aOutputIds) {
    return collectScaleValuesAndIds(aScaleRanges, aModel, aOutputIds, new ArrayList<String>()  /* we ignore the output styleNames. */);
  }

  /**
   * Example: objects keyed a with scales 5 and 10, plus one keyed b with scale 3, give the result
   * {3, 10} and the ids [b, a]. Only aOutputIds is cleared first; style names are appended to
   * whatever the list already holds.
   */
  public static double[] collectScaleValuesAndIds(ScaleRanges aScaleRanges, ILcdModel aModel, List<String> aOutputIds, List<String> aOutputStyleNames) {
    Map<String, List<Double>> scaleKeysToScaleValuesMap = new HashMap<>();
    Map<String, String> scaleKeysToStyleNameMap = new HashMap<>();
    ILcdModelReference modelRef = aModel.getModelReference();
    try (TLcdLockUtil.Lock scopedGuard = TLcdLockUtil.readLock(aModel)) {
      Enumeration enumeration = aModel.elements();
      while (enumeration.hasMoreElements()) {
        Object o = enumeration.nextElement();
        String scale_id = aScaleRanges.getStyleKey(o);
        double scale = aScaleRanges.getScale(o, modelRef);
        if (!Double.isNaN(scale)) {
          List<Double> scaleValues = scaleKeysToScaleValuesMap.get(scale_id);
          if (scaleValues == null) {
            scaleValues = new ArrayList<Double>();
            scaleKeysToScaleValuesMap.put(scale_id, scaleValues);
          }
          scaleValues.add(scale);
          // The style name is overwritten for every object with this key, so the name of the last
          // enumerated object is kept.
          scaleKeysToStyleNameMap.put(scale_id, aScaleRanges.getStyleName(o));
        }
      }
    }
    double[] result = new double[scaleKeysToScaleValuesMap.size()];
    aOutputIds.clear();
    if (!scaleKeysToScaleValuesMap.isEmpty()) {
      List<Double> values = new ArrayList<Double>(result.length);
      List<String> scaleKeys = new ArrayList<>(scaleKeysToScaleValuesMap.keySet());
      scaleKeys.sort((a, b) -> Double.compare(Collections.max(scaleKeysToScaleValuesMap.get(a)), Collections.max(scaleKeysToScaleValuesMap.get(b))));
      for (String scaleKey : scaleKeys) {
        values.add(scaleKeysToScaleValuesMap.get(scaleKey).stream().max(Double::compareTo).orElse(0d));
        aOutputIds.add(scaleKey);
        aOutputStyleNames.add(scaleKeysToStyleNameMap.get(scaleKey));
      }
      Collections.sort(values);
      for (int i = 0; i < values.size(); i++) {
        result[i] = values.get(i);
      }
    } else {
      // When no object carries a scale, a single zero threshold with the visible-range label is
      // returned, so callers still get one id and one value.
      result = new double[]{0};
      aOutputIds.add(RasterVisibleRangeProvider.VISIBLE_RANGE_LABEL);
      aOutputStyleNames.add(RasterVisibleRangeProvider.VISIBLE_RANGE_LABEL);
    }
    return result;
  }

  /**
   * Example: {3, 10} becomes {3, 10, Infinity}, which has one more value than there are ids, as
   * ScaleRanges2 requires.
   */
  public static double[] appendInfinity(double[] aScaleValues) {
    double[] result = new double[aScaleValues.length + 1];
    System.arraycopy(aScaleValues, 0, result, 0, aScaleValues.length);
    result[aScaleValues.length] = Double.POSITIVE_INFINITY;
    return result;
  }
}
