package com.luciad.view.lightspeed;

/**
 * Listener that is notified with a {@link ILspView}.
 */
interface ViewAttachListener {
  /**
   * Receives the view this listener is notified with.
   */
  void onAttach(ILspView aView);
}
