/*
 * Turns the painted bounds of each domain object a layer touches inside the visible view area into
 * aL entries appended to a caller-supplied list. collectObstacles stores the graphics and list in
 * fields and sets up the context before applyOnInteract calls back into applyOn, so applyOn
 * depends on state left by the current collectObstacles call. One collector therefore serves one
 * collection at a time.
 */
package com.luciad.internal.lucy.labels;

import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.aL;
import com.luciad.view.gxy.ak;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;

class LabelObstacleCollector implements ILcdFunction {

  private final ak context = new ak();
  private final ILcd2DEditableBounds bounds = new TLcdXYBounds();

  private List<aL> obstacles;
  private Graphics graphics;

  void collectObstacles(Graphics aG, ILcdGXYView aView, ILcdGXYLayer aLayer, List<aL> aObstacles) {
    graphics = aG;
    obstacles = aObstacles;
    context.g(aLayer, aView);
    // The rectangle spans the whole view from its top-left corner; for example, an 800x600 view
    // gives (0, 0, 800, 600).
    aLayer.applyOnInteract(this, new Rectangle(0, 0, aView.getWidth(), aView.getHeight()), true, aView);
  }

  @Override
  public boolean applyOn(Object aDomainObject) throws IllegalArgumentException {
    try {
      // The single bounds object is overwritten for each domain object, so its values are copied
      // into a new aL before the next callback.
      context.getGXYLayer().getGXYPainter(aDomainObject).boundsSFCT(graphics, 1, context, bounds);
      // Coordinates and sizes are truncated to int; for example, an x of 10.7 becomes 10.
      aL obstacle = new aL((int) bounds.getLocation().getX(), (int) bounds.getLocation().getY(), (int) bounds.getWidth(), (int) bounds.getHeight(), 0.0);
      obstacles.add(obstacle);
    } catch (com.luciad.util.TLcdNoBoundsException exception) {
      // the object is not added as an obstacle
    }
    // Returning true, even after a TLcdNoBoundsException, lets the traversal continue with the
    // next object.
    return true;
  }

}
