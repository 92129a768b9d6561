/*
 * Keeps an LspStateChangeForwarder attached to whichever transformation a view currently has. The
 * constructor attaches it to the present transformation, and propertyChange moves it from the old
 * object to the new one when the view reports a new viewXYZWorldTransformation. Other property
 * names are ignored.
 */
package com.luciad.lucy.addons.map.lightspeed;

import com.luciad.view.lightspeed.b.b_2;
import com.luciad.view.lightspeed.ILspView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeListener;

class LspWorldTransformListener implements PropertyChangeListener {

  /**
   * One forwarder instance for the object's whole lifetime, so removing it from the old
   * transformation matches the earlier add.
   */
  private PropertyChangeListener worldListener;

  LspWorldTransformListener(ChangeListener aChangeListener, ILspView aView) {
    this.worldListener = new LspStateChangeForwarder(this, aChangeListener, aView);

    b_2 lMapTransformation = aView.getViewXYZWorldTransformation();
    if (lMapTransformation != null) {
      lMapTransformation.addPropertyChangeListener(worldListener);
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("viewXYZWorldTransformation".equals(evt.getPropertyName())) {
      Object oldValue = evt.getOldValue();
      // The instanceof check also covers a null old or new value, for example when the view had no
      // transformation before.
      if (oldValue instanceof b_2) {
        ((b_2) oldValue).removePropertyChangeListener(worldListener);
      }
      Object newValue = evt.getNewValue();
      if (newValue instanceof b_2) {
        ((b_2) newValue).addPropertyChangeListener(worldListener);
      }
    }
  }
}
