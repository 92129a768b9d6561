package com.luciad.view.lightspeed.popup;

/**
 * Utility class to compute the effect of a selection mode on an object that is active or inactive
 */
class SelectionModeUtil {

  /**
   * Computes whether a selection should apply to the given object in the given selection mode
   *
   * @param aSelected      a flag indicating whether the object currently is selected
   * @param aSelectionMode the selection mode
   * @return true if the selection should be applied, false if it should be removed
   */
  static boolean applies(boolean aSelected, SelectionMode aSelectionMode) {
    // REPLACE returns true because dispatch has already cleared the selection. NO_CHANGE keeps the
    // current state. Any other mode falls through to true.
    if (aSelectionMode == SelectionMode.ADD || aSelectionMode == SelectionMode.REPLACE) {
      return true;
    } else if (aSelectionMode == SelectionMode.REMOVE) {
      return false;
    } else if (aSelectionMode == SelectionMode.INVERT) {
      // INVERT flips the current state: a selected object gets false, an unselected one true.
      return !aSelected;
    } else if (aSelectionMode == SelectionMode.NO_CHANGE) {
      return aSelected;
    } else {
      return true;
    }
  }
}
