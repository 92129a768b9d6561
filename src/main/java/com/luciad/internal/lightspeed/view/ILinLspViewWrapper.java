package com.luciad.internal.lightspeed.view;

import com.luciad.view.lightspeed.ILspView;

/**
 * Interface implemented by special views which just act like wrappers of an actual view.
 */
public interface ILinLspViewWrapper extends ILspView {

  /**
   * Returns the view that this view wraps.
   */
  ILspView getMainView();
}
