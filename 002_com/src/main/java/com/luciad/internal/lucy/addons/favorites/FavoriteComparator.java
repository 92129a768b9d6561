/*
 * Orders Connections by timestamp, newest first.
 */
package com.luciad.internal.lucy.addons.favorites;

import java.util.Comparator;

public final class FavoriteComparator implements Comparator {

  public FavoriteComparator() {
  }

  /**
   * Timestamps 200 and 100 give -1, so the connection stamped 200 sorts first; equal timestamps
   * give 0.
   */
  public int compareByCount(Connection aConnection1, Connection aConnection2) {
    if (aConnection1.getTimestamp() == aConnection2.getTimestamp()) {
      return 0;
    } else if (aConnection1.getTimestamp() > aConnection2.getTimestamp()) {
      return -1;
    }
    return 1;
  }

  @Override
  public int compare(Object a, Object b) {
    return compareByCount((Connection) a, (Connection) b);
  }
}
