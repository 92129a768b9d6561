/*
 * Timer callback that, once the mouse has settled on a new spot, recollects the objects under the
 * pointer into the owning SelectEditInteraction's shared touchedObjects vector and then shows or
 * hides the owner's tooltip. collectTouched visits each view layer that is a com.luciad.lucy.map.t
 * and passes com.luciad.internal.view.gxy.j.e, and it reuses one picker for all of them.
 * applyCollector runs the TouchedObjectCollector over a small square around the pointer and always
 * resets it afterwards.
 */
package com.luciad.internal.lucy.map.ruler;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ak;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Timer;

class HoverSelectListener implements ActionListener {
  private ak picker;
  private TouchedObjectCollector collector;
  /**
   * Position of the last collection, copied rather than aliased, because getMouseLocation returns
   * the owner's point, which is moved in place on every mouse event.
   */
  private Point lastLocation;

  final SelectEditInteraction owner;

  HoverSelectListener(SelectEditInteraction ow) {
    owner = ow;
    collector = new TouchedObjectCollector(this);
  }

  public void actionPerformed(ActionEvent actionEvent) {
    // Stopping the timer makes each scheduled hover fire at most once until the owner restarts it.
    if (actionEvent.getSource() instanceof Timer) {
      ((Timer) actionEvent.getSource()).stop();
    }
    // The first fire always collects; a fire at an unchanged location leaves the vector and the
    // tooltip as they are.
    if (lastLocation == null || !lastLocation.equals(owner.getMouseLocation())) {
      // clear the last touched objects
      owner.touchedObjects.removeAllElements();
      collectTouched(owner.getGXYView(), owner.getMouseLocation(),
                     owner.touchedObjects);

      if (lastLocation == null) {
        lastLocation = new Point();
      }
      lastLocation.move(owner.getMouseLocation().x,
                        owner.getMouseLocation().y);

      // if there are objects show the tooltip
      if (!owner.touchedObjects.isEmpty()) {
        if (SelectEditInteraction.TRACEON) {
          StringBuffer info = new StringBuffer("Touched objects: ");
          for (int i = 0; i < owner.touchedObjects.size(); i++) {
            info.append("\n   object[").append(i).
                append("] : ").
                append(owner.touchedObjects.elementAt(i).toString());
          }
          SelectEditInteraction.sLogger.trace(info.toString());
        }
        owner.tooltip.setObjects(owner.touchedObjects);
        // Screen position is the view's screen origin plus the pointer plus the offset: origin
        // (100, 50), pointer (200, 120) and offsets 15, 0 give (315, 170).
        owner.tooltip.setLocation(
            owner.viewComponent.getLocationOnScreen().x + owner.getMouseLocation().x + owner.offsetX,
            owner.viewComponent.getLocationOnScreen().y + owner.getMouseLocation().y + owner.offsetY);
        owner.tooltip.setVisible(true);
      }
      else {
        owner.tooltip.setVisible(false);
      }
    }
  }

  private void collectTouched(ILcdGXYView aView, Point aPoint, Vector mutableVector2FillIn) {
    long start = 0;
    if (SelectEditInteraction.TRACEON) {
      start = System.currentTimeMillis();
    }
    if (picker == null) {
      picker = new ak();
    }
    com.luciad.lucy.map.t touchHandler = null;
    for (int i = 0; i < aView.hy(); i++) {
      A gxyLayer = (A) aView.br(i);
      if (gxyLayer instanceof com.luciad.lucy.map.t &&
          com.luciad.internal.view.gxy.j.e(aView, gxyLayer)) {

        touchHandler = (com.luciad.lucy.map.t) gxyLayer;
        // After g, acz and acA receive this layer, the view and the pointer's x and y, the picker
        // is the context handed to applyCollector.
        picker.g(gxyLayer, aView);
        picker.acz(aPoint.x);
        picker.acA(aPoint.y);
        applyCollector(picker, touchHandler, mutableVector2FillIn);
      }
    }
    if (SelectEditInteraction.TRACEON) {
      long delta = System.currentTimeMillis() - start;
      SelectEditInteraction.sLogger.trace("DONE selectAt[" + aPoint.getX() + "," + aPoint.getY() + "] in " +
                        delta + " ms", this);
    }
  }

  private void applyCollector(com.luciad.view.gxy.ILcdGXYContext aViewObject,
                              com.luciad.lucy.map.t touchHandler,
                              Vector touchedObjects) {
    try {
      // The collector must get its context, handler and target vector before applyOnInteract; the
      // finally block releases its Graphics even when that call throws.
      collector.prepareForView(aViewObject);
      collector.setTouchHandler(touchHandler);
      collector.setTouchedObjects(touchedObjects);
      // Square with side 2*touchTolerance+1 centered on the context's X and Y: a tolerance of 10
      // at (200, 120) gives x 190, y 110, 21 by 21.
      Rectangle rect = new Rectangle(aViewObject.getX() -
                                          owner.touchTolerance,
                                          aViewObject.getY() - owner.touchTolerance,
                                          2 * owner.touchTolerance + 1,
                                          2 * owner.touchTolerance + 1);
      aViewObject.getGXYLayer().applyOnInteract(collector, rect,
                                                true,
                                                aViewObject.getGXYView());
    }finally {
      // make sure no globals are left behind
      collector.reset();
    }
  }

}
