/*
 * Watches view property changes and, when "viewXYZWorldTransformation" switches between a b.g and
 * a b.i value, hands r.f a task that swaps which compass and pan controls are visible.
 */
package com.luciad.view.lightspeed.navigation;

import com.luciad.gui.r;
import com.luciad.view.lightspeed.navigation.f;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ViewTransformListener implements PropertyChangeListener {
  /**
   * Read by the show tasks; any control may be null when the builder failed to create it.
   */
  final f planarCompass;
  final f perspectiveCompass;
  final PanButton panControl;
  final NavigationPanelBuilder owner;

  ViewTransformListener(NavigationPanelBuilder owner, f base, f perspective, PanButton panControl) {
    this.owner = owner;
    this.planarCompass = base;
    this.perspectiveCompass = perspective;
    this.panControl = panControl;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    if ("viewXYZWorldTransformation".equals(aEvent.getPropertyName())) {
      // Old and new values are both checked, so a b.i replaced by another b.i changes nothing.
      if (aEvent.getNewValue() instanceof com.luciad.view.lightspeed.b.i &&
          aEvent.getOldValue() instanceof com.luciad.view.lightspeed.b.g) {
        r.f(new ShowPlanarControlsTask(this));
      } else if (aEvent.getNewValue() instanceof com.luciad.view.lightspeed.b.g &&
                 aEvent.getOldValue() instanceof com.luciad.view.lightspeed.b.i) {
        r.f(new ShowPerspectiveControlsTask(this));
      }
    }
  }
}
