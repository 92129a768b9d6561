package com.luciad.internal.fusion.core.vector;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A value key made of a feature id and an element index. equals and hashCode use both fields and
 * dereference the feature id, so it must not be null.
 */
public class TLinFeatureElementId {
  private final String fFeatureId;
  private final int fElementIndex;

  public TLinFeatureElementId(String aFeatureId, int aElementIndex) {
    fFeatureId = aFeatureId;
    fElementIndex = aElementIndex;
  }

  public String getFeatureId() {
    return fFeatureId;
  }

  public int getElementIndex() {
    return fElementIndex;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TLinFeatureElementId that = (TLinFeatureElementId) o;

    if (fElementIndex != that.fElementIndex) return false;
    if (!fFeatureId.equals(that.fFeatureId)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = fFeatureId.hashCode();
    result = 31 * result + fElementIndex;
    return result;
  }

  @Override
  public String toString() {
    return "TLinFeatureElementId{" +
           "FeatureId='" + fFeatureId + '\'' +
           ", ElementIndex=" + fElementIndex +
           '}';
  }

  /**
   * Creates a set of {@code TLinFeatureElementId} from parallel arrays containing feature IDs and element indexes.
   *
   * @param aFeatureIds any array of feature IDs, possibly {@code null}
   * @param aElementIndexes any array of element indexes, corresponding to the feature IDs, never {@code null}
   * @return a possibly empty set of feature-element IDs, never {@code null}
   */
  public static Set<TLinFeatureElementId> asFeatureElementIds(String[] aFeatureIds, int[] aElementIndexes) {
    // A null id array gives the empty immutable set. Otherwise aElementIndexes is read at each id
    // position, so it must be at least as long as aFeatureIds.
    if (aFeatureIds == null) {
      return Collections.emptySet();
    }

    // Pairs that repeat collapse into one entry.
    Set<TLinFeatureElementId> set = new HashSet<>(aFeatureIds.length);
    for (int i = 0; i < aFeatureIds.length; i++) {
      set.add(new TLinFeatureElementId(aFeatureIds[i], aElementIndexes[i]));
    }

    return set;
  }
}
