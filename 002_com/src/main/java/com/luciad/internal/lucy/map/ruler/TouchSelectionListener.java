/*
 * Runs when the hover timer fires: gathers the objects near the tool's mouse point from every
 * selectable SelectableLayer in the tool's view, then shows the tool's popup beside the mouse or
 * hides it when nothing was found. actionPerformed remembers the last point it handled, so further
 * firings at an unchanged position change nothing. selectAt visits the layers in index order and
 * reuses one GXYContextImpl and one TouchCollector for all of them. Results go into the tool's
 * touchedObjects vector, which is cleared first.
 */
package com.luciad.internal.lucy.map.ruler;

import com.luciad.internal.view.gxy.GXYLayerUtil;
import com.luciad.lucy.map.SelectableLayer;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.GXYContextImpl;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Timer;

/**
 * Timer listener that collects the objects of all <code>SelectableLayer</code>s
 * touched at the current mouse location and shows them in a popup.
 */
class TouchSelectionListener implements ActionListener {

  private GXYContextImpl selectionContext;
  private TouchCollector touchCollector;
  private Point lastSelectPoint;
  final SelectEditTool owner;
  
  TouchSelectionListener(SelectEditTool aTool) {
    this.owner = aTool;
    touchCollector = new TouchCollector(this);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Stopping the timer makes each rest fire once; trackMouse starts it again on the next move.
    if (e.getSource() instanceof Timer) {
      ((Timer) e.getSource()).stop();
    }
    // A firing at the point last handled, such as (40,60) twice in a row, leaves the popup and
    // list as they are.
    if (lastSelectPoint == null
        || !lastSelectPoint.equals(owner.getMousePoint())) {
      owner.touchedObjects.removeAllElements();
      selectAt(owner.getGXYView(), owner.getMousePoint(), owner.touchedObjects);
      if (lastSelectPoint == null) {
        lastSelectPoint = new Point();
      }
      // Coordinates are copied instead of keeping the tool's point, because that point is changed
      // in place and would then always compare equal.
      lastSelectPoint.move(owner.getMousePoint().x, owner.getMousePoint().y);
      TouchedObjectsPopup popup = owner.getPopup();

      if (!owner.touchedObjects.isEmpty()) {
        if (SelectEditTool.TRACEON) {
          StringBuffer b = new StringBuffer("Touched objects: ");
          for (int i = 0; i < owner.touchedObjects.size(); i++) {
            b.append("\n   object[").append(i).append("] : ").append(owner.touchedObjects.elementAt(i).
                toString());
          }
          owner.sLogger.trace(b.toString());
        }

        
        popup.setTouchedObjects(owner.touchedObjects);
        // Screen position is the view's screen origin plus the mouse point plus the offsets; this
        // relies on viewComponent having been set in startInteraction.
        popup.setLocation(owner.viewComponent.getLocationOnScreen().x + owner.getMousePoint().x
                          + owner.popupOffsetX, owner.viewComponent.getLocationOnScreen().y + owner.getMousePoint().y
                          + owner.popupOffsetY);
        popup.setVisible(true);
      } else {
        popup.setVisible(false);
      }
    }
  }

  private void selectAt(ILcdGXYView aView, Point aPoint, Vector aCollectedObjects) {
    long begin = 0;

    if (SelectEditTool.TRACEON) {
      begin = System.currentTimeMillis();
    }
    if (selectionContext == null) {
      selectionContext = new GXYContextImpl();
    }

    // Layers are visited by index, so the collected objects follow layer order.
    for (int i = 0; i < aView.layerCount(); i++) {
      ILcdGXYLayer layer = (ILcdGXYLayer) aView.getLayer(i);
      if (layer instanceof SelectableLayer) {
        if (GXYLayerUtil.isSelectable(aView, layer)) {
          SelectableLayer selectableLayer = (SelectableLayer) layer;
          // The shared context is rebound to each layer, with the mouse point as its X and Y.
          selectionContext.setLayerAndView(layer,
                               aView);
          selectionContext.setX(aPoint.x);
          selectionContext.setY(aPoint.y);
          collectTouchedObjects(selectionContext,
                                selectableLayer,
                                aCollectedObjects);
        }
      }
    }

    if (SelectEditTool.TRACEON) {
      begin = System.currentTimeMillis() - begin;
      owner.sLogger.trace(
          "DONE selectAt["
          + aPoint.getX() + ","
          + aPoint.getY() + "] in "
          + begin + " ms"
          , this);
    }
  }

  private void collectTouchedObjects(ILcdGXYContext aContext,
                                     SelectableLayer aTarget,
                                     Vector aCollector) {
    try {
      touchCollector.bindView(aContext);
      touchCollector.setTouchTarget(aTarget);
      touchCollector.setTouchedObjects(aCollector);
      // Square centred on the mouse: touchRadius 10 at (40,60) gives x=30, y=50, width and height
      // 21.
      Rectangle rect = new Rectangle(
          aContext.getX() - owner.touchRadius,
          aContext.getY() - owner.touchRadius,
          2 * owner.touchRadius + 1,
          2 * owner.touchRadius + 1);
      aContext.getGXYLayer().applyOnInteract(
          touchCollector,
          rect,
          true,
          aContext.getGXYView());
    } finally {
      // In finally so the graphics taken by bindView are disposed even if the traversal throws.
      touchCollector.reset();
    }
  }
}
