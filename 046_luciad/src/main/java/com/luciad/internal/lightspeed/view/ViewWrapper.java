package com.luciad.internal.lightspeed.view;

import com.luciad.view.lightspeed.LightspeedView2;

/**
 * A view that delegates to another view, which getWrappedView exposes.
 */
public interface ViewWrapper extends LightspeedView2 {

  /**
   * Returns the wrapped view.
   *
   * @return the wrapped view
   */
  LightspeedView2 getWrappedView();

}
