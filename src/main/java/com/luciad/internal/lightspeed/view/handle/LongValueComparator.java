package com.luciad.internal.lightspeed.view.handle;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders keys by descending mapped value; keys that are not both present in the map compare as equal.
 */
class LongValueComparator implements Comparator<String> {

  private final Map<String, Long> values;

  LongValueComparator(Map<String, Long> values) {
    this.values = values;
  }

  @Override
  public int compare(String s1, String s2) {
    // With values a=5 and b=3, compare(a,b) is -1, so larger values come first. Equal values give
    // 1 in both directions, which breaks the symmetry of the Comparator contract.
    return this.values.containsKey(s1) && this.values.containsKey(s2) ? this.values.get(s1) <= this.values.get(s2) ? 1 : -1 : 0;
  }

}
