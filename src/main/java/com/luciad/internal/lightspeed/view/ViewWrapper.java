package com.luciad.internal.lightspeed.view;

import com.luciad.view.lightspeed.ILspView;

/**
 * A view that delegates to another view, which getWrappedView exposes.
 */
public interface ViewWrapper extends ILspView {

  /**
   * Returns the wrapped view.
   *
   * @return the wrapped view
   */
  ILspView getWrappedView();

}
