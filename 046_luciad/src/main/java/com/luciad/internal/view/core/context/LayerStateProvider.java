package com.luciad.internal.view.core.context;

import com.luciad.util.TLcdPair;

/**
 * Provides a pair of layer state and view state.
 */
public interface LayerStateProvider {

  /**
   * Returns the {@link Pair pair} of {@link LayerState} and {@link ViewState}.
   */
  TLcdPair<LayerState, ViewState> getStates();
}
