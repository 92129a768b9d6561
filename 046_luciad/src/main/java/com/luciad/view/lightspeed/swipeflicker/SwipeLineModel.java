/*
 * Holds the single two-point polyline that the controller's swipe line layer paints, and rebuilds
 * its endpoints from the controller's current swipe line location and orientation. Property
 * changes named swipeLineLocation or swipeLineOrientation trigger that rebuild, and nothing
 * happens until the controller has a view.
 */
package com.luciad.view.lightspeed.swipeflicker;

import com.luciad.model.ElementModel;
import com.luciad.model.ModelOptions;
import com.luciad.shape.shape2D.PolylineShapeEditable;
import com.luciad.shape.shape2D.Shape2DEditable;
import com.luciad.util.lock.ModelLock;
import com.luciad.view.lightspeed.ILspView;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Model holding the two-point line that is drawn as the swipe line.
 */
class SwipeLineModel extends ElementModel implements PropertyChangeListener {

  private PolylineShapeEditable swipeLine = new PolylineShapeEditable(new Shape2DEditable(), new Shape2DEditable());

  final SwipeController swipeController;

  SwipeLineModel(SwipeController swipeController) {
    super(null, new ModelOptions());
    this.swipeController = swipeController;
    addElement(swipeLine, 2);
  }

  public void updateLineGeometry() {
    ILspView view = swipeController.getView();
    if (view == null) {
      return;
    }
    ModelLock.lock(this);
    try {
      Point location = swipeController.getSwipeLineLocation();
      if (swipeController.getSwipeLineOrientation() == Orientation.HORIZONTAL) {
        // A horizontal line spans the full view width at the location's y; for example, width 800
        // and y 300 give endpoints (0,300) and (799,300).
        swipeLine.move2DPoint(0, 0, location.getY());
        swipeLine.move2DPoint(1, view.getWidth() - 1, location.getY());
      } else {
        swipeLine.move2DPoint(0, location.getX(), 0);
        swipeLine.move2DPoint(1, location.getX(), view.getHeight() - 1);
      }
      elementChanged(swipeLine, 1);
    } finally {
      // Unlocking in the finally block means listeners are told of the change only after the lock
      // is released, and the view is invalidated even if moving a point fails.
      ModelLock.unlock(this);
      fireCollectedModelChanges();
      view.invalidate(view.isAutoUpdate(), this, "TLspSwipeController");
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("swipeLineLocation".equals(evt.getPropertyName()) ||
        "swipeLineOrientation".equals(evt.getPropertyName())) {
      updateLineGeometry();
    }
  }
}
