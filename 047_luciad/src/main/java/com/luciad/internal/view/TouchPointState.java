/*
 * Holds one touch point's id, start, previous and current locations, plus an order by which the
 * controller sorts its touch point list.
 */
package com.luciad.internal.view;

import java.awt.Point;

class TouchPointState implements Comparable {
  long touchId;
  Point startLocation;
  Point previousLocation;
  Point currentLocation;
  int order;

  final AbstractTouchController owner;

  TouchPointState(AbstractTouchController aOwner) {
    owner = aOwner;
    // A new state sorts after ordered ones until handleTouchDown gives it the next pointIndex.
    order = Integer.MAX_VALUE;
  }

  public int compareOrder(TouchPointState other) {
    return order - other.order;
  }

  @Override
  public int compareTo(Object o) {
    return compareOrder((TouchPointState) o);
  }

}
