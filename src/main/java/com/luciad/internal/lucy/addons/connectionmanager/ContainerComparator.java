package com.luciad.internal.lucy.addons.connectionmanager;

import java.util.Comparator;

/**
 * A comparator that compares ConnectionContainers on their access time: oldest at the "back" and most recent at the "front".
 */
public final class ContainerComparator implements Comparator {

  /**
   * Newer containers sort first: access times 200 and 100 give -1, so the container with time 200
   * comes first.
   */
  public int compareContainers( ConnectionContainer first, ConnectionContainer second ) {
    // oldest item at the back of the list, newest at the top.

    if ( first.getAccessTime() == second.getAccessTime() ) {
      return 0;
    }

    if ( first.getAccessTime() > second.getAccessTime() ) {
      return -1;
    }

    return 1;
  }

  @Override
  public int compare( Object o, Object o1 ) {
    return compareContainers( (ConnectionContainer) o, (ConnectionContainer) o1 );
  }
}
