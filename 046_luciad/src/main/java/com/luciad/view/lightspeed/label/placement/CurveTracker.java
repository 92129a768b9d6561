package com.luciad.view.lightspeed.label.placement;

import com.luciad.internal.util.IntervalSet;
import com.luciad.internal.view.path.ClippedPath;
import com.luciad.shape.ILcdPoint;

import java.util.List;

/**
 * Keeps track of the status of one {@link ClippedPath}
 */
class CurveTracker {
  /**
   * The curve being tracked
   */
  ClippedPath<List<List<ILcdPoint>>> curve;
  /**
   * Tracks the still-free parts of the curve as fractions of its length in [0, 1].
   */
  IntervalSet tracker;

  CurveTracker(ClippedPath<List<List<ILcdPoint>>> curve) {
    this.curve = curve;
    tracker = new IntervalSet();
    // Offsets along the curve are fractions, from 0 at the start to 1 at the end.
    tracker.setDomain(0, 1);
  }
}
