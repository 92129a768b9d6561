/*
 * Declares one query that returns, for a Graphics and view, a raw List whose element type this
 * interface does not fix.
 */
package com.luciad.view.gxy;

import java.awt.Graphics;
import java.util.List;

/**
 * Gives the areas of a view that labels must keep clear of.
 */
public interface ILcdGXYLabelObstacleProvider {

  List getLabelObstacles(Graphics aGraphics, ILcdGXYView aGXYView);
}
