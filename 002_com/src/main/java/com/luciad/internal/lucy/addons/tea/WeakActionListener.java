package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * A property change listener that keeps only a <b>weak</b> reference to the
 * <code>AddShapeAction</code> that created it. Once that action is gone,
 * the listener removes itself from the source of the event.
 */
class WeakActionListener implements PropertyChangeListener {
  /**
   * the owner of this listener
   */
  private WeakReference owner = null;

  public WeakActionListener(AddShapeAction aOwner) {
    owner = new WeakReference(aOwner);
  }

  /**
   * Tells the owning action to update its enabled state
   */
  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    // Once the action is collected, the listener unregisters itself for the event's property name.
    // This needs the event source to be an ALcyProperties.
    AddShapeAction owner = (AddShapeAction) this.owner.get();
    if (owner == null) {
      ALcyProperties sharedPeer = (ALcyProperties) aEvent.getSource();
      sharedPeer.removePropertyChangeListener(aEvent.getPropertyName(), this);
    } else {
      owner.updateEnabled();
    }
  }
}
