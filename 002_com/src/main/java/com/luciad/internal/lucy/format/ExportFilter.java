/*
 * Stateless static helpers for the formats. They map an array element by element through a
 * morpher, wrap a filter, read asynchronous painting settings and a label placement group from
 * prefixed properties, test a model's content type, and locate a String-typed feature. The private
 * constructor prevents instantiation.
 */
package com.luciad.internal.lucy.format;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Static utility functions.
 */
public class ExportFilter {

  /**
   * Each key is read as aPrefix followed by one of these names; for example, the prefix "layer."
   * gives "layer.asynchronous.mergeGroup".
   */
  private static final String ASYNC_PREFIX = "asynchronous";
  private static final String ASYNC_MERGE_GROUP_KEY = ASYNC_PREFIX + ".mergeGroup";
  private static final String ASYNC_BODIES_ONLY_KEY = ASYNC_PREFIX + ".bodiesOnly";
  private static final String ASYNC_INTERMEDIATE_INTERVAL_KEY = ASYNC_PREFIX + ".intermediateUpdateInterval";
  private static final String ASYNC_MIN_THREAD_PRIORITY_KEY = ASYNC_PREFIX + ".minimumThreadPriority";

  private ExportFilter() {
  }

  /**
   * Null elements stay null and skip the morpher; the result has component type aType and the same
   * length, so [x, null] becomes [morph(x), null]. A null array returns null.
   */
  public static <T> T[] morphArray(Class<T> aType, T[] aArray, final com.luciad.util.c.c aMorpher) {
    if (aArray != null) {
      List<?> lst = Arrays.stream(aArray)
                          .map(o -> o != null ? aMorpher.morph(o) : null)
                          .collect(Collectors.toList());
      return lst.toArray((T[]) Array.newInstance(aType, aArray.length));
    }
    return null;
  }

  public static com.luciad.util.ILcdFilter wrapInAdapter(final com.luciad.util.ILcdFilter aChain) {
    return new aa(aChain);
  }

  public static com.luciad.lucy.map.asynchronous.e createAsynchronousSettings(com.luciad.lucy.util.properties.ALcyProperties aParameters, String aPrefix) {
    // A settings object is built only when "<prefix>asynchronous" is true; otherwise the method
    // returns null. An empty merge group is passed as null, bodies-only defaults to true, and both
    // integer settings default to 0.
    if (aParameters.getBoolean(aPrefix + ASYNC_PREFIX, false)) {
      String mergegroup = aParameters.getString(aPrefix + ASYNC_MERGE_GROUP_KEY, "");
      return new com.luciad.lucy.map.asynchronous.e(
          aParameters.getBoolean(aPrefix + ASYNC_BODIES_ONLY_KEY, true),
          true,
          !mergegroup.isEmpty() ? mergegroup : null,
          aParameters.getInt(aPrefix + ASYNC_INTERMEDIATE_INTERVAL_KEY, 0),
          aParameters.getInt(aPrefix + ASYNC_MIN_THREAD_PRIORITY_KEY, 0)
      );
    }
    return null;
  }

  public static String readLabelPlacementGroup(com.luciad.lucy.util.properties.ALcyProperties aParameters, String aPrefix) {
    String s = aParameters.getString(aPrefix + "labelPlacementGroup", "");
    // An absent or empty value both become null, so callers only have to test for one "not set"
    // case.
    return s.isEmpty() ? null : s;
  }

  public static boolean isSupportedModelType(com.luciad.lucy.ILcyLucyEnv aLucyEnv, com.luciad.model.ILcdModel aContext) {
    int typ = new com.luciad.lucy.model.l(aLucyEnv).getModelContentType(aContext);
    // Only content types 7 and 1 count as supported.
    return typ == 7 || typ == 1;
  }

  public static int[] findStringFeatureIndex(com.luciad.util.ILcdFeaturedDescriptor aDescriptor, boolean aTakeFirstIfNotFound) {
    int nFeatureCount = aDescriptor.getFeatureCount();
    // Returns the first index whose feature class is exactly String; for example, features
    // (Integer, String, String) give {1}. If none is found, {0} is returned only when
    // aTakeFirstIfNotFound is true and at least one feature exists; otherwise the result is null.
    for (int i = 0; i < nFeatureCount; i++) {
      if (aDescriptor.getFeatureClass(i) == String.class) {
        return new int[]{i};
      }
    }
    if (nFeatureCount > 0 && aTakeFirstIfNotFound) {
      return new int[]{0};
    } else {
      return null;
    }
  }
}
