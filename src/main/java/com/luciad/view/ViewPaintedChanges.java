package com.luciad.view;

import java.util.Map;

/**
 * Noted painted changes for a given View.
 */
class ViewPaintedChanges {
  /**
   * The view for which this class notes painted changes.
   */
  ILcdView view;

  /**
   * The changes for that view, kept in insertion order.
   */
  Map<LabelRef, Boolean> changes;
}
