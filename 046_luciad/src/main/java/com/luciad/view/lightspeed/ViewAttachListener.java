package com.luciad.view.lightspeed;

/**
 * Listener that is notified with a {@link LightspeedView2}.
 */
interface ViewAttachListener {
  /**
   * Receives the view this listener is notified with.
   */
  void onAttach(LightspeedView2 aView);
}
