/*
 * Value key made of a feature id string and an element index. Equality and hash use both fields,
 * so instances work as keys in hash-based sets. fromArrays builds a set of these keys from two
 * parallel arrays.
 */
package com.luciad.internal.fusion.core.points;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FeatureElementId {
  private final String featureId;
  private final int elementIndex;
  public FeatureElementId(String aFeatureId, int aElementIndex) {
    featureId = aFeatureId;
    elementIndex = aElementIndex;
  }

  public String getFeatureId() {
    return featureId;
  }

  public int getElementIndex() {
    return elementIndex;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    FeatureElementId that = (FeatureElementId) o;

    if (elementIndex != that.elementIndex) return false;
    // A null featureId throws NullPointerException here and in hashCode.
    if (!featureId.equals(that.featureId)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = featureId.hashCode();
    result = 31 * result + elementIndex;
    return result;
  }

  @Override
  public String toString() {
    return "TLinFeatureElementId{" +
           "FeatureId='" + featureId + '\'' +
           ", ElementIndex=" + elementIndex +
           '}';
  }

  public static Set<FeatureElementId> fromArrays(String[] featureIds, int[] elementIndices) {
    Set<FeatureElementId> elementIds;

    // A null featureIds array gives the immutable empty set. Otherwise elementIndices must be at
    // least as long, and duplicate pairs collapse, so ids {"a","a"} with indices {1,1} yield one
    // entry.
    if (featureIds == null) {
      elementIds = Collections.emptySet();
    }
    else {
      elementIds = new HashSet<FeatureElementId>(featureIds.length);
      for (int i = 0; i < featureIds.length; i++) {
        elementIds.add(new FeatureElementId(featureIds[i], elementIndices[i]));
      }
    }
    return elementIds;
  }
}
