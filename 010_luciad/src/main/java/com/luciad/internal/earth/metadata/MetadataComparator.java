/*
 * Orders dataset metadata by their natural compareTo ordering and, when that ties for two unequal
 * objects, falls back to hash codes so an unequal pair is never reported as 0.
 */
package com.luciad.internal.earth.metadata;

import com.luciad.earth.metadata.DatasetMetadata;

import java.util.Comparator;

public class MetadataComparator<A extends DatasetMetadata> implements Comparator {

  public int compareMetadata(DatasetMetadata a, DatasetMetadata b) {
    int result = a.compareTo(b);
    if (result == 0 && !a.equals(b)) {
      result = (a.hashCode() < b.hashCode() ? -1 : 1);
    }
    return result;
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareMetadata((DatasetMetadata) o1, (DatasetMetadata) o2);
  }

}
