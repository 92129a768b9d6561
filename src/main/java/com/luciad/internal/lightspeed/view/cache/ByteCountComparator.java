package com.luciad.internal.lightspeed.view.cache;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders resource types from most to fewest bytes, using the live per-type map. Keys missing from
 * that map compare as equal.
 */
class ByteCountComparator implements Comparator<String> {

  /**
   * Key-byteCount Map used for comparison
   */
  Map<String, Long> bytesByKey;

  /**
   * Sole constructor.
   *
   * @param pBase Key-byteCount Map to use for comparison. TreeMap t =
   * new TreeMap(new ByteCountComparator(bytesPerKey));
   */
  ByteCountComparator(Map<String, Long> pBase) {
    bytesByKey = pBase;
  }

  // Note: this comparator imposes orderings that are inconsistent with equals.

  @Override
  public int compare(String first, String second) {
    // for incomparable keys don't change position
    if (!bytesByKey.containsKey(first) || !bytesByKey.containsKey(second)) {
      // Keys missing from the map compare as equal.
      return 0;
    } else if (bytesByKey.get(first).equals(bytesByKey.get(second))) {
      // equal byte counts are ordered by key name
      return Comparator.nullsFirst(Comparator.<String>naturalOrder()).compare(first, second);
    } else if (bytesByKey.get(first) < bytesByKey.get(second)) {
      // switch order for big to small sorting
      return 1;
    } else {
      return -1;
    }
  }
}
