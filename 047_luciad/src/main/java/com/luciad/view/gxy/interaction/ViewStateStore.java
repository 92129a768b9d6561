package com.luciad.view.gxy.interaction;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Creates and restores view states.
 */
public interface ViewStateStore {

  /**
   * Create the state for the given layer and view as it is on the moment of the call.
   *
   * @param layer the layer.
   * @param view  Required state target.
   * @return Saved state.
   */
  public Object createState(ILcdGXYLayer layer, ILcdGXYView view);

  /**
   * Return the layer that belongs to the given view.
   *
   * @param view the view.
   * @return the layer for the given view.
   */
  public ILcdGXYLayer viewOf(ILcdGXYView view);

  /**
   * Set a state to the given layer and view, based on the specified state.
   *
   * @param state Saved state.
   * @param layer the layer.
   * @param view  Required state target.
   */
  public void restoreState(Object state, ILcdGXYLayer layer, ILcdGXYView view);
}
