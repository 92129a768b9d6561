/*
 * When the view's world transformation or world reference changes, runs a ViewRefreshTask through
 * runOnView; that restarts editing of all per-object editors.
 */
package com.luciad.view.lightspeed.creation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ViewPropertyListener implements PropertyChangeListener {
  final EditInteraction owner;

  ViewPropertyListener(EditInteraction owner) {
    this.owner = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("viewXYZWorldTransformation".equals(evt.getPropertyName())
        || "XYZWorldReference".equals(evt.getPropertyName())) {
      EditInteraction.runOnView(new ViewRefreshTask(this), owner.getView());
    }
  }
}
