/*
 * Runnable that, when run, hides the given popup through its PopupController, for use after the
 * owner's bounds change so a popup placed against the old bounds closes instead of staying
 * misplaced.
 */
package com.luciad.internal.samples.common.gui;

/**
 * Hides a popup after the bounds of its owner changed (moved, resized, hidden or removed): the
 * popup was placed against the old bounds.
 */
class BoundsChangeTask implements Runnable {
  final PopupBoundsTracker tracker;
  final PopupController popup;

  BoundsChangeTask(PopupBoundsTracker tracker, PopupController popup) {
    this.tracker = tracker;
    this.popup = popup;
  }

  @Override
  public void run() {
    // setPopupVisible ignores this when the popup is already hidden.
    this.popup.setPopupVisible(false);
  }
}
