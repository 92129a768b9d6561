/*
 * Orders source names by descending byte total from a shared map, for sorted TreeMap views.
 */
package com.luciad.internal.lightspeed.view.handle;

import java.util.Comparator;
import java.util.Map;

class ByteSizeComparator implements Comparator<String> {
  Map<String, Long> sizes;

  ByteSizeComparator(Map<String, Long> aSizes) {
    super();
    sizes = aSizes;
  }

  @Override
  public int compare(String a, String b) {
    if (!sizes.containsKey(a) || !sizes.containsKey(b)) {
      return 0;
    } else if (sizes.get(a) <= sizes.get(b)) {
      return 1;
    } else {
      return -1;
    }
  }
}
