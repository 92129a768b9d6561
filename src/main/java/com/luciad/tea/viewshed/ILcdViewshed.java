package com.luciad.tea.viewshed;

import com.luciad.shape.ILcdPoint;

/**
 * The terrain-analysis module's viewshed, written from what the Lucy viewshed add-ons call: it tells
 * how visible a point is from its observer.
 */
public interface ILcdViewshed {

  /**
   * Returns the visibility of a point, expressed in the reference of the viewshed: 1 when it is fully
   * visible, 0 when it is hidden, a value in between for a partial (composite) visibility.
   */
  double getVisibility(ILcdPoint aPoint);
}
