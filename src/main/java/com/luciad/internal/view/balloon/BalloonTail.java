/*
 * Balloon tail: update refreshes it, and computeTail fills a triangle's points and says whether to
 * draw it.
 */
package com.luciad.internal.view.balloon;

import java.awt.Point;

public interface BalloonTail {
  void update();
  boolean computeTail( Point aP1, Point aP2, Point aP3 );
}
