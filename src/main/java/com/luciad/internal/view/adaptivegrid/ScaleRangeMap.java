package com.luciad.internal.view.adaptivegrid;

import com.luciad.util.ILcdInterval;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * This class defines different values for different scale ranges, identified by a
 * key.
 *
 * The following methods are not thread-safe, and should be invoked in
 * some 'external' synchronized block:
 * - {@link #putRange(Object, com.luciad.util.ILcdInterval, Object)}
 * - {@link #buildRanges()}
 *
 * {@link #findRange(double)} will internally synchronize on this object first, if elements
 * have been added to this map.
 *
 *
 */
public class ScaleRangeMap<S, T> {

  // Construction-time fields
  private final Map<S, Map<ILcdInterval, T>> rangesByKey;
  private final T defaultValue;

  // Compiled
  private volatile Collection<ScaleRange<S>> rangeCache = null;

  public ScaleRangeMap(T aDefaultValue) {
    defaultValue = aDefaultValue;
    rangesByKey = new HashMap<>();
  }

  /**
   * Defines a single scale range for the given key.
   *
   * If no explicit value is set for a range, the parent key will be asked. If aValue is
   * null, no range will be added.
   */
  public void putRange(S aKey, ILcdInterval aRange, T aValue) {
    // A null value adds nothing, not even the key.
    if (aValue != null) {
      Map<ILcdInterval, T> scaleValues = rangesByKey.get(aKey);
      if (scaleValues == null) {
        scaleValues = new HashMap<>();
        rangesByKey.put(aKey, scaleValues);
      }
      scaleValues.put(aRange, aValue);
      // The cache is reset whenever a range is added, whether the key is new or already known.
      synchronized (this) {
        rangeCache = null;
      }
    }
  }

  /**
   * Returns the configuration for a given scale.
   *
   * This is a heavy operation, it will trigger the range definitions to be compiled
   * if necessary. Therefore, for lightweight access the {@link #getValue3(Object, double)}
   * method can be used at any time.
   */
  public ScaleRange<S> findRange(double aScale) {
    ensureRangesBuilt();

    // Returns the first range that contains the scale; scales outside all boundaries give null.
    for (ScaleRange<S> scaleRange : rangeCache) {
      if (scaleRange.containsScale(aScale)) {
        return scaleRange;
      }
    }

    return null;
  }

  /**
   * Compiles the ranges if they are not compiled yet.
   */
  private void ensureRangesBuilt() {
    // Double-checked locking, which works because rangeCache is volatile.
    if (rangeCache == null) {
      synchronized (this) {
        if (rangeCache == null) {
          rangeCache = buildRanges();
        }
      }
    }
  }

  /**
   * Compiles the stored range data into a collection of ranges. This method will find
   * all unique scale values stored in the range definitions, and create a {@code ScaleRange}
   * between each pair of consecutive scale values, containing the keys that have a range
   * covering it.
   *
   * This method is not thread-safe, it may only be invoked when no thread can possibly
   * invoke {@code putRange}.
   */
  public Collection<ScaleRange<S>> buildRanges() {
    // sorted, withoutDuplicates
    List<Double> boundaries = collectBoundaries();

    Collection<ScaleRange<S>> result = new ArrayList<>();
    // With n distinct boundaries this builds n-1 ranges; fewer than two boundaries gives no
    // ranges.
    for (int i = 0; i < boundaries.size() - 1; i++) {
      double minScale = boundaries.get(i);
      double maxScale = boundaries.get(i + 1);

      Set<S> keys = new HashSet<>();
      for (Map.Entry<S, Map<ILcdInterval, T>> keyEntry : rangesByKey.entrySet()) {
        S key = keyEntry.getKey();
        Map<ILcdInterval, T> scaleValues = keyEntry.getValue();
        if (scaleValues != null) {
          for (ILcdInterval range : scaleValues.keySet()) {
            // determining overlap is easy here,
            // because every scale value will be the boundary of any range that overlaps
            // with it.
            if (overlaps(minScale, maxScale, range.getMin(), range.getMax())) {
              keys.add(key);
              // continues to the next key
              break;
            }
          }
        }
      }

      result.add(new ScaleRange<>(minScale, maxScale, keys));
    }
    return result;
  }

  private static boolean overlaps(double aMinScale, double aMaxScale, double rangeMinScale, double rangeMaxScale) {
    // This is containment, which is enough here because segments lie between consecutive
    // boundaries.
    return aMinScale >= rangeMinScale && aMaxScale <= rangeMaxScale;
  }

  public List<Double> collectBoundaries() {
    // Collect all boundaries, from all ranges for all keys, both
    // lower and upper bounds, sorted, duplicates automatically removed
    SortedSet<Double> sortedBoundaries = new TreeSet<>();
    for (Map.Entry<S, Map<ILcdInterval, T>> keyEntry : rangesByKey.entrySet()) {
      Map<ILcdInterval, T> scaleValues = keyEntry.getValue();
      for (ILcdInterval range : scaleValues.keySet()) {
        sortedBoundaries.add(range.getMin());
        sortedBoundaries.add(range.getMax());
      }
    }
    List<Double> result = new ArrayList<>(sortedBoundaries);
    return result;
  }

  /**
   * Returns the value for the specified given key, at the given scale. The key does not have to
   * cover the given scale themselves, a parent key with a matching range
   * will be found. If no range matches, the default value is used.
   *
   * This method is a lot more lightweight than {@link #findRange(double)} as
   * compared to that method, this method never has to compile a cache of ranges.
   */
  public T getValue3(S aKey, double aScale) {
    Map<ILcdInterval, T> scaleValues = rangesByKey.get(aKey);
    if (scaleValues != null) {
      for (Map.Entry<ILcdInterval, T> scaleValueEntry : scaleValues.entrySet()) {
        ILcdInterval range = scaleValueEntry.getKey();
        // Half-open range: the lower bound is included and the upper bound is not.
        if (range.getMin() <= aScale && aScale < range.getMax()) {
          return scaleValueEntry.getValue();
        }
      }
    }

    // bubble-up towards the root of the key hierarchy
    S parentKey = getParentKey(aKey);
    // Recursion goes up through getParentKey; a cycle in the parent chain would never end.
    return parentKey == null ? defaultValue : getValue3(parentKey, aScale);
  }

  /**
   * Returns the first ancestor of the given key for which a range is defined.
   *
   * @return the first ancestor of the given key for which a range is defined,
   *         or null if no ancestor has a range definition.
   */
  public S findAncestorWithRanges(S aKey) {
    S parentKey = getParentKey(aKey);
    // Skips ancestors that have no ranges of their own.
    while (parentKey != null && !hasRangesFor(parentKey)) {
      parentKey = getParentKey(parentKey);
    }
    return parentKey;
  }

  private boolean hasRangesFor(S parentKey) {
    return rangesByKey.containsKey(parentKey);
  }

  /**
   * A subclass may return the parent of the provided key. If the parent does not
   * contain any value for the provided range, the parent is asked recursively.
   *
   * The default implementation returns null, so this behaviour is disabled.
   */
  protected S getParentKey(S aKey) {
    return null;
  }

}
