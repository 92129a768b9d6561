/*
 * ILcdFunction that passes each touched object of one layer to a touch handler along with a target
 * vector. prepareForView, setTouchHandler and setTouchedObjects must come before the applyOn
 * calls, and reset must follow to dispose the Graphics taken from the view.
 */
package com.luciad.internal.lucy.map.ruler;

import com.luciad.util.ILcdFunction;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.awt.Graphics;
import java.util.Vector;

class TouchedObjectCollector implements ILcdFunction {
  private ILcdGXYLayer layer;
  private com.luciad.view.gxy.ILcdGXYContext view;
  private Vector touchedObjects;
  private com.luciad.lucy.map.t touchHandler;
  private Graphics graphics;
  final HoverSelectListener owner;

  TouchedObjectCollector(HoverSelectListener aParent) {
    owner = aParent;
    graphics = null;
  }

  public void setTouchedObjects(Vector touchedObjects) {
    this.touchedObjects = touchedObjects;
  }

  public void setTouchHandler(com.luciad.lucy.map.t touchHandler) {
    this.touchHandler = touchHandler;
  }

  /**
   * Prepares this action for use on a view
   * @param view the view
   */
  public void prepareForView(com.luciad.view.gxy.ILcdGXYContext view) {
    this.view = view;
    layer = view.getGXYLayer();
    graphics = view.getGXYView().getGraphics();
  }

  /**
   * The TouchedObjectCollector action
   * @param aObject object to be reacted upon
   * @return always true
   * @throws IllegalArgumentException
   */
  public boolean applyOn(Object aObject) throws IllegalArgumentException {
      ILcdGXYPainter gxyPainter = layer.getGXYPainter(aObject);
      // An object is skipped when the view gave no Graphics or the layer has no painter for it;
      // otherwise the painter's isTouched, called with the literal 3, decides.
      if (graphics != null && gxyPainter != null &&
          gxyPainter.isTouched(graphics, 3, view)) {
        touchHandler.a(aObject, view, touchedObjects);
      }
    // Returning true lets every remaining object be visited.
    return true;
  }

  /**
   * Cleans up resources
   */
  public void reset() {
    // Setting the field to null makes repeated resets harmless.
    if (graphics != null) {
      graphics.dispose();
      graphics = null;

    }
  }

}
