package com.luciad.internal.view.map.adaptive;

import com.luciad.util.ILcdInterval;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Utility class for managing styles that need to be adjusted per scale.
 *
 */
public class TLinScaleBasedStyleSupport<S, T> {

  /**
   * The map is keyed by type, then by interval. Adding the same interval again for a type replaces
   * the earlier style info.
   */
  private final Map<S, Map<ILcdInterval, T>> styleMaps;

  private Collection<TLinScaleRangeInfo<S>> scaleRangeInfos = null;

  public TLinScaleBasedStyleSupport() {
    styleMaps = new HashMap<>();
  }

  /**
   * Adds style info.
   *
   * @param aType the type for which to add the style info
   * @param aInterval the interval for which to add the style info
   * @param aStyleInfo the style info to add, may be {@code null}, in which case nothing is added.
   */
  public void addStyleInfo(S aType, ILcdInterval aInterval, T aStyleInfo) {
    if (aStyleInfo != null) {
      Map<ILcdInterval, T> styleMap = styleMaps.get(aType);
      if (styleMap == null) {
        styleMap = new HashMap<>();
        styleMaps.put(aType, styleMap);
      }
      styleMap.put(aInterval, aStyleInfo);
    }
  }

  /**
   * Returns the scale range high-level info for the given scale.
   *
   * @param aScale a scale
   * @return the scale range from this class for the given scale.
   */
  public TLinScaleRangeInfo<S> getScaleRangeInfo(double aScale) {
    // The range list is built once on first use. Style info added after that is not reflected in
    // the range infos.
    if (scaleRangeInfos == null) {
      synchronized (this) {
        if (scaleRangeInfos == null) {
          scaleRangeInfos = createScaleRangeInfoList();
        }
      }
    }
    for (TLinScaleRangeInfo<S> scaleRange : scaleRangeInfos) {
      if (scaleRange.contains(aScale)) {
        return scaleRange;
      }
    }
    // The result is null for scales below the smallest boundary or at or above the largest one.
    return null;
  }

  /**
   * Creates a list of high-level scale range info.
   *
   * @return the list of scale range info objects, one for each scale range
   */
  public Collection<TLinScaleRangeInfo<S>> createScaleRangeInfoList() {
    // Example: intervals [1,10) and [5,20) give boundaries 1, 5, 10, 20 and ranges [1,5), [5,10),
    // [10,20). Fewer than two boundaries give an empty list.
    final List<Double> sortedScales = collectScaleBoundaries();

    //For each consecutive scale range:
    // - determine which styles apply in this range;
    // - put this in a TLinScaleRangeInfo object.
    Collection<TLinScaleRangeInfo<S>> infoList = new ArrayList<>();
    for (int i = 0; i < sortedScales.size() - 1; i++) {
      double min = sortedScales.get(i);
      double max = sortedScales.get(i + 1);

      Set<S> types = new HashSet<>();
      for (Map.Entry<S, Map<ILcdInterval, T>> entry : styleMaps.entrySet()) {
        S type = entry.getKey();
        Map<ILcdInterval, T> intervals = entry.getValue();
        if (intervals != null) {
          for (ILcdInterval interval : intervals.keySet()) {
            // Every interval endpoint is a boundary, so a sub-range is either fully inside an
            // interval or outside it.
            if (isContained(min, max, interval.getMin(), interval.getMax())) {
              types.add(type);
              break;
            }
          }
        }
      }

      infoList.add(new TLinScaleRangeInfo<>(min, max, types));
    }
    return infoList;
  }

  private static boolean isContained(double aMin1, double aMax1, double aMin2, double aMax2) {
    return aMin1 >= aMin2 && aMax1 <= aMax2;
  }

  /**
   * Returns the boundaries of all style intervals, in ascending order without duplicates.
   */
  public List<Double> getSortedScales() {
    return collectScaleBoundaries();
  }

  private List<Double> collectScaleBoundaries() {
    Set<Double> scales = new TreeSet<>(); // (sorts by natural ordering)
    for (Map.Entry<S, Map<ILcdInterval, T>> entry : styleMaps.entrySet()) {
      Map<ILcdInterval, T> intervals = entry.getValue();
      for (ILcdInterval interval : intervals.keySet()) {
        scales.add(interval.getMin());
        scales.add(interval.getMax());
      }
    }
    return new ArrayList<>(scales);
  }

  /**
   * Returns the style info currently set for the given type and scale.
   *
   * @param aType the type for which to retrieve the style info
   * @param aScale the scale at which the style info holds
   * @return the style info, or {@code null} if no such info exists.
   */
  public T getStyleInfo(S aType, double aScale) {
    Map<ILcdInterval, T> styleMap = styleMaps.get(aType);
    if (styleMap != null) {
      for (Map.Entry<ILcdInterval, T> entry : styleMap.entrySet()) {
        ILcdInterval interval = entry.getKey();
        // The interval is half-open. If intervals overlap, which entry wins depends on HashMap
        // iteration order.
        if (interval.getMin() <= aScale && aScale < interval.getMax()) {
          return entry.getValue();
        }
      }
    }

    //Fallback: use the style info of the next type.
    S nextType = getNextType(aType);
    if (nextType == null) {
      return null;
    } else {
      return getStyleInfo(nextType, aScale);
    }
  }

  public S getNextUsedType(S aType) {
    S nextType = getNextType(aType);
    // Types without any style info are skipped.
    while (nextType != null && !hasStylesFor(nextType)) {
      nextType = getNextType(nextType);
    }
    return nextType;
  }

  private boolean hasStylesFor(S aType) {
    return styleMaps.containsKey(aType);
  }

  /**
   * Subclasses override this to give a type a fallback type.
   */
  protected S getNextType(S aType) {
    //By default, a type has no fallback type.
    return null;
  }
}
