package com.luciad.view.lightspeed;

/**
 * Implemented by the view builder's sharing tracker, which relies on one call per disposed view.
 */
interface ViewListener {

  /**
   * Called when a view is destroyed.
   *
   * @param aView the view that was destroyed
   */
  void viewDisposed( ILspView aView );

}
