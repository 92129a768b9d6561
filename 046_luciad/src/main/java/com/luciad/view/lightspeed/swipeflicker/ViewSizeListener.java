/*
 * Reacts to width or height changes while the controller has a view by pulling the swipe line back
 * inside the view and rebuilding its drawn geometry.
 */
package com.luciad.view.lightspeed.swipeflicker;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ViewSizeListener implements PropertyChangeListener {

  final SwipeController swipeController;

  ViewSizeListener(SwipeController swipeController) {
    this.swipeController = swipeController;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (swipeController.getView() == null) {
      return;
    }
    if ("width".equals(evt.getPropertyName()) ||
        "height".equals(evt.getPropertyName())) {
      // Clamping comes first so the geometry is rebuilt from the corrected location.
      swipeController.keepSwipeLineInView();
      swipeController.lineModel.updateLineGeometry();
    }
  }
}
