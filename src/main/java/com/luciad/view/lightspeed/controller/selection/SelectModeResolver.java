package com.luciad.view.lightspeed.controller.selection;

/**
 * Class to compute what select mode means for a certain selection operation.
 */
class SelectModeResolver {
  /**
   * REPLACE yields true because applySelection has already cleared the selection first. NO_CHANGE
   * keeps the current state. Any custom mode falls through to true.
   */
  static boolean resolveSelected(boolean aWasSelected, TLspSelectMode aSelectHowAction) {
    if (aSelectHowAction == TLspSelectMode.ADD ||
        aSelectHowAction == TLspSelectMode.REPLACE) {
      return true;
    } else if (aSelectHowAction == TLspSelectMode.REMOVE) {
      return false;
    } else if (aSelectHowAction == TLspSelectMode.INVERT) {
      return !aWasSelected;
    } else if (aSelectHowAction == TLspSelectMode.NO_CHANGE) {
      return aWasSelected;
    }
    return true;
  }
}
