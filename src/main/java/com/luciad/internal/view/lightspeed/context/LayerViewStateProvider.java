package com.luciad.internal.view.lightspeed.context;

import com.luciad.util.TLcdPair;

/**
 * Provides a pair of compatible {@link TLinLayerState} and {@link ViewState}
 * instances
 */
public interface LayerViewStateProvider {
  /**
   * Returns a pair of compatible layer and view state, guaranteed to match the current states.
   *
   * @return a pair of compatible layer and view state.
   */
  TLcdPair<TLinLayerState, ViewState> getLayerViewState();
}
