/*
 * Static helpers for setting up formats. They map array elements through a morphing function,
 * filter arrays element by element, read asynchronous painting and label placement settings from
 * properties under a caller-given prefix, and pick a feature index. The helpers share no state.
 * For a prefix p, the asynchronous flag is read from p + "asynchronous" and its options from keys
 * such as p + "asynchronous.mergeGroup".
 */
package com.luciad.internal.lucy.format;

import com.luciad.lucy.map.asynchronous.TLcyAsynchronousPaintHint;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.ILcdFilter;
import com.luciad.util.enumeration.ILcdMorphingFunction;

import java.lang.reflect.Array;

public class FormatFilters {
  // config keys for asynchronous layers
  private static final String asynchronousKey = "asynchronous";
  private static final String mergeGroupKey = asynchronousKey + ".mergeGroup";
  private static final String bodiesOnlyKey = asynchronousKey + ".bodiesOnly";
  private static final String intermediateUpdateIntervalKey = asynchronousKey + ".intermediateUpdateInterval";
  private static final String minimumThreadPriorityKey = asynchronousKey + ".minimumThreadPriority";

  private FormatFilters() {
  }

  /**
   * Morphs every non-null element of an array into a new array with the same component type.
   *
   * @return the array with the morphed elements of <code>aSource</code>, or <code>null</code> if <code>aSource</code> is <code>null</code>
   */
  public static Object[] morphArray(Object[] aSource, ILcdMorphingFunction aMorpher) {
    if (aSource != null) {
      // Array.newInstance keeps the source's runtime component type, so a String[] source yields a
      // String[] copy. Morphed values must fit that type, or the store throws ArrayStoreException.
      Object[] copy = (Object[]) Array.newInstance(aSource.getClass().getComponentType(), aSource.length);
      for (int i = 0; i < aSource.length; i++) {
        // Null elements stay null and are never passed to the morpher.
        copy[i] = aSource[i] == null ? null : aMorpher.morph(aSource[i]);
      }
      return copy;
    }
    return null;
  }

  public static ILcdFilter arrayElementFilter(ILcdFilter aElementFilter) {
    return new ElementArrayFilter(aElementFilter);
  }

  public static TLcyAsynchronousPaintHint asynchronousPaintHint(ALcyProperties aProps, String aPrefix) {
    // With the flag absent or false no hint is built and null is returned. For prefix "x." the
    // keys read are x.asynchronous, x.asynchronous.mergeGroup, x.asynchronous.bodiesOnly and so
    // on.
    if (aProps.getBoolean(aPrefix + asynchronousKey, false)) {
      String mergeGroup = aProps.getString(aPrefix + mergeGroupKey, "");
      boolean bodiesOnly = aProps.getBoolean(aPrefix + bodiesOnlyKey, true);
      boolean ignoreCase = true;
      // An empty merge group string is turned into null.
      mergeGroup = mergeGroup.isEmpty() ? null : mergeGroup;
      int updateInterval = aProps.getInt(aPrefix + intermediateUpdateIntervalKey, 0);
      int threadPriority = aProps.getInt(aPrefix + minimumThreadPriorityKey, 0);
      return new TLcyAsynchronousPaintHint(bodiesOnly, ignoreCase, mergeGroup, updateInterval, threadPriority);
    }
    return null;
  }

  public static String labelPlacementGroup(ALcyProperties aConfiguration, String aPrefix) {
    String group = aConfiguration.getString(aPrefix + "labelPlacementGroup", "");
    if(group.isEmpty()) {
      return null;
    } else {
      return group;
    }
  }

  private static class ElementArrayFilter implements ILcdFilter {
    private ILcdFilter elementFilter;

    public ElementArrayFilter(ILcdFilter aFilter) {
      elementFilter = aFilter;
    }

    @Override
    public boolean accept(Object o) {
      // An array passes only if every element passes, so an empty array passes. Null and non-array
      // objects go straight to the element filter.
      if (o != null && o.getClass().isArray()) {
        int count = Array.getLength(o);
        for (int i = 0; i < count; i++) {
          if (!elementFilter.accept(Array.get(o, i))) {
            return false;
          }
        }
        return true;
      }
      return elementFilter.accept(o);
    }
  }

  /**
   * Returns the first feature whose class is String as a one-element array. For features (Integer,
   * String, String) that is {1}. For (Integer) alone it is {0} when non-string features are
   * allowed and null otherwise. No features always gives null.
   */
  public static int[] findStringFeatureIndices(ILcdFeaturedDescriptor aFeaturedDescriptor, boolean aAllowNonStringFeature) {
    int nr_features = aFeaturedDescriptor.getFeatureCount();
    for (int index = 0; index < nr_features; index++) {
      if (aFeaturedDescriptor.getFeatureClass(index) == String.class) {
        return new int[]{index};
      }
    }
    if (nr_features > 0 && aAllowNonStringFeature) {
      return new int[]{0};
    }
    return null;
  }
}
