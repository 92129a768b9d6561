package com.luciad.internal.lucy.format;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

public class ScaleRangeUtil {

  /**
   * These keys are combined with a property prefix, as in the converter in RasterFormat, which
   * splits the scale ranges value into two arrays.
   */
  public static final String SCALE_RANGES_KEY = "scaleRanges";
  public static final String LOCKED_INDEX_KEY = "lockedIndex";
  public static final String MANUAL_SCALES_ACTIVE_KEY = "manualScalesActive";

  /**
   * Collects the scales of the model, on the basis of the supplied scale provider.
   * <p>
   * The array is sorted in ascending order. If the model yields no scales, the returned array contains the single value 0.0.
   *
   * @param aScaleProvider the algorithm for getting the scale of an object in the model
   * @param aModel         the scanned model
   * @param aIDsSFCT       the list to fill with the raster layer IDs
   * @return a sorted array of scales
   */
  public static double[] collectScales(RasterScaleProvider aScaleProvider, ILcdModel aModel, List<String> aIDsSFCT) {
    return collectScales(aScaleProvider, aModel, aIDsSFCT, new ArrayList<>());
  }

  /**
   * Collects the scales, IDs and descriptions of the different raster layers of the model, on the basis of the supplied scale provider.
   * <p>
   * For every ID, the largest scale is taken. The scales array is sorted in ascending order.
   * If the model yields no scales, the returned array contains the single value 0.0 and both lists receive the visible range label.
   * </p>
   *
   * @param aScaleProvider      the algorithm for getting the scale of an object in the model
   * @param aModel              the scanned model
   * @param aIDsSFCT            the list to fill with the raster layer IDs; it is cleared first
   * @param aDescriptionsSFCT   the list to which the raster layer descriptions are added
   * @return a sorted array of scales
   */
  public static double[] collectScales(RasterScaleProvider aScaleProvider, ILcdModel aModel, List<String> aIDsSFCT, List<String> aDescriptionsSFCT) {
    ILcdModelReference ref = aModel.getModelReference();
    // Values are grouped per id. HashMap accepts a null key, so objects without an id end up in
    // one group.
    HashMap<String, List<Double>> idToValues = new HashMap<>();
    HashMap<String, String> idToDescription = new HashMap<>();
    for (Enumeration<?> elements = aModel.elements(); elements.hasMoreElements(); ) {
      Object element = elements.nextElement();
      String id = aScaleProvider.getId(element);
      double scale = aScaleProvider.getScale(element, ref);
      // Objects whose scale cannot be determined add neither an id nor a description, so an id
      // with only NaN scales does not appear at all.
      if (!Double.isNaN(scale)) {
        List<Double> list = idToValues.get(id);
        if (list == null) {
          list = new ArrayList<>();
          idToValues.put(id, list);
        }
        list.add(scale);
        // Each kept object overwrites the description, so the last object with a valid scale for
        // an id decides it.
        idToDescription.put(id, aScaleProvider.getDescription(element));
      }
    }

    // The array is sized to the number of distinct ids; the empty case replaces it below.
    double[] result = new double[idToValues.size()];
    // Only the id list is cleared; descriptions are always appended to whatever the caller's list
    // already holds.
    aIDsSFCT.clear();
    if (!idToValues.isEmpty()) {
      List<Double> resultList = new ArrayList<>(result.length);
      List<String> ids = new ArrayList<>(idToValues.keySet());
      ids.sort((a, b) -> Double.compare(Collections.max(idToValues.get(a)), Collections.max(idToValues.get(b))));
      for (String id : ids) {
        // Each id contributes its largest scale, e.g. scales 0.5, 2.0 and 1.0 give 2.0. The
        // fallback is never reached, because every list holds at least one value.
        resultList.add(idToValues.get(id).stream().max(Double::compareTo).orElse(0.0));
        // Ids and descriptions are added in ascending order of their scale, so the two lists stay
        // index-aligned with each other and with the sorted scales.
        aIDsSFCT.add(id);
        aDescriptionsSFCT.add(idToDescription.get(id));
      }

      Collections.sort(resultList);

      for (int i = 0; i < resultList.size(); i++) {
        result[i] = resultList.get(i);
      }
    } else {
      // A placeholder scale of 0.0 with the visible range label, so callers always get at least
      // one entry.
      result = new double[]{0.0};
      aIDsSFCT.add(VisibleRangeProvider.visibleRangeLabel);
      aDescriptionsSFCT.add(VisibleRangeProvider.visibleRangeLabel);
    }

    return result;
  }

  /**
   * Extends an array of scales with infinity for easier calculations.
   *
   * @param aScales the starting array of scales. This array must be sorted in ascending order.
   * @return an array containing the original scales array, plus infinity as the last element
   */
  public static double[] appendInfinityScale(double[] aScales) {
    // For example, {1.0, 10.0} becomes {1.0, 10.0, +Infinity}; an empty array becomes {+Infinity}.
    double[] result = new double[aScales.length + 1];
    System.arraycopy(aScales, 0, result, 0, aScales.length);
    result[aScales.length] = Double.POSITIVE_INFINITY;
    return result;
  }
}
