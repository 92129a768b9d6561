package com.luciad.internal.lucy.map.action;

import com.luciad.shape.ILcdBounds;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Action that fits the map such that the selected objects fill up the whole view.
 */
public class FitMapAction extends AbstractFitAction {

  /**
   * Creates a new action to fit the map.
   *
   * @param view the view to fit.
   */
  public FitMapAction(ILcdGXYView view) {
    super(view);
    putValue("Name", "Fit map");
  }

  @Override
  protected void fitToBounds(ILcdBounds bounds) {
    // Fills the view with the bounds, with padding; zero-sized bounds are first given the default
    // extent.
    fit((GxyView) getView(), bounds);
  }
}
