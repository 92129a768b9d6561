package com.luciad.internal.lucy.map.action;

import com.luciad.shape.ILcdBounds;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Only recenters the view on the selection bounds; the scale is left as it is.
 */
public class CenterMapAction2 extends AbstractFitAction {

  /**
   * Creates a new action for centering a map around a selection.
   *
   * @param view the view to center.
   */
  public CenterMapAction2(ILcdGXYView view) {
    super(view);
    putValue("Name", "Center map");
  }

  @Override
  protected void fitToBounds(ILcdBounds bounds) {
    center((GxyView) getView(), bounds);
  }
}
