/*
 * Assigns dense, sequential row indexes to ids in first-seen order and maps them back, so indexes
 * run from 0 to size()-1.
 */
package com.luciad.internal.format.batchtable;

import java.util.HashMap;
import java.util.Map;

public class BatchIdMapping<P> {

  private final Map<P, Integer> indexByValue;
  private final Map<Integer, P> valueByIndex;
  private int count = 0;

  public BatchIdMapping() {
    indexByValue = new HashMap<>();
    valueByIndex = new HashMap<>();
  }

  /**
   * An unseen id gets the next index; a repeated id returns its earlier index.
   */
  public int indexOf(P aId) {
    Integer index = indexByValue.get(aId);
    if (index == null) {
      index = count;
      indexByValue.put(aId, index);
      valueByIndex.put(index, aId);
      count++;
    }
    return index;
  }

  public int size() {
    return count;
  }

  public P valueAt(int i) {
    return valueByIndex.get(i);
  }

}
