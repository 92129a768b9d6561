package com.luciad.internal.lucy.map.contextmenu.action;

import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/** Handles exceptions thrown while navigating to the bounds of a selection. */
class ErrorHandler implements com.luciad.util.C {
  final com.luciad.lucy.ILcyLucyEnv lucyEnv;

  ErrorHandler(com.luciad.lucy.ILcyLucyEnv lucyEnv) {
    this.lucyEnv = lucyEnv;
  }

  public void handleException(Exception e) {
    // aM and aL get the same fallback as an empty selection. Any other exception is only logged.
    if ((e instanceof aM) || (e instanceof aL)) {
      // Expected navigation failures are handled by the fallback instead of being logged
      com.luciad.internal.lucy.util.B.c(lucyEnv, this);
    } else {
      ZoomSelectionAction.LOG2.error(e.getMessage(), e);
    }
  }
}
