/*
 * Callback run on each object a layer visits during an interactive traversal: objects whose
 * painter reports a touch at the context's point are passed to the target SelectableLayer, which
 * adds them to the shared vector. bindView must come before applyOn to set the layer, context and
 * graphics, and reset afterwards disposes the graphics that bindView obtained.
 */
package com.luciad.internal.lucy.map.ruler;

import com.luciad.lucy.map.SelectableLayer;
import com.luciad.util.ILcdFunction;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.Graphics;
import java.util.Vector;

class TouchCollector implements ILcdFunction {

  private ILcdGXYLayer layer;
  private ILcdGXYContext view;
  private Vector touchedObjects;
  private SelectableLayer touchTarget;
  private Graphics graphics;
  final TouchSelectionListener owner;
  
  TouchCollector(TouchSelectionListener aTSL) {
    this.owner = aTSL;
    graphics = null;
  }

  public void setTouchedObjects(Vector aTouchedObjects) {
    touchedObjects = aTouchedObjects;
  }

  public void setTouchTarget(SelectableLayer aTouchTarget) {
    touchTarget = aTouchTarget;
  }

  public void bindView(ILcdGXYContext aView) {
    view = aView;
    layer = aView.getGXYLayer();
    // A new Graphics is taken per binding and must be released through reset.
    graphics = aView.getGXYView().getGraphics();
  }

  @Override
  public boolean applyOn(Object aObject) throws IllegalArgumentException {
    // Objects without a painter in this layer cannot be tested and are skipped.
    ILcdGXYEditor painter = layer.getGXYPainter(aObject);
    // 3 is the touch tolerance in pixels
    if (graphics != null
        && painter != null
        && painter.isTouched(graphics, 3, view)) {
      touchTarget.addTouchedObject(aObject,
                                                view,
                                                touchedObjects);
    }
    // Returns true for every object, touched or not.
    return true;
  }

  public void reset() {
    if (graphics != null) {
      // Nulling graphics makes applyOn skip all objects until bindView is called again.
      graphics.dispose();
      graphics = null;
    }

  }

}
