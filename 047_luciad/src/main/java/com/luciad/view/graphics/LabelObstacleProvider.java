package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import java.awt.Graphics;
import java.util.List;

/**
 * A provider of obstacle information used when painting labels.
 *
 */

public interface LabelObstacleProvider {

  /**
   * Returns a list of obstacles for labels.
   *
   * @param aGraphics The graphics to be used to retrieve obstacle information.
   * @param aGXYView the view being painted.
   * @return a list of obstacles for labels.
   */
  public List getLabelObstacles(Graphics aGraphics, ILcdGXYView aGXYView);

}
