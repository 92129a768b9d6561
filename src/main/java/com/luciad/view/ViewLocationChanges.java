package com.luciad.view;

import java.util.List;

/**
 * Noted changes for a given View.
 */
class ViewLocationChanges {
  /**
   * The view for which this class notes changes
   */
  ILcdView view;

  /**
   * The changes for that view.
   */
  List<LabelRef> changes;
}
