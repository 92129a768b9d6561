package com.luciad.view.lightspeed.label;

import com.luciad.view.lightspeed.ILspView;

import java.util.List;

/**
 * A label obstacle provider.
 */
public interface ILspLabelObstacleProvider {
  /**
   * Adds label obstacles for this provider to <code>aLabelObstacles</code>
   * @param aView the view
   * @param aLabelObstacles the collection of obstacles, to which new obstacles can be added
   */
  void getLabelObstacles( ILspView aView, List<TLspLabelObstacle> aLabelObstacles );
}
