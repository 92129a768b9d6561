package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * A property change listener that keeps only a <b>weak</b> reference to the
 * <code>ShapeViewController</code> that created it. Once that controller is gone,
 * the listener removes itself from the source of the event.
 */
class WeakModelListener implements PropertyChangeListener {
  /**
   * the owner of this listener
   */
  private WeakReference owner = null;

  public WeakModelListener(ShapeViewController aOwner) {
    owner = new WeakReference(aOwner);
  }

  /**
   * Tells the owning view controller to refresh
   */
  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    // Once the controller is collected, the listener unregisters itself for the event's property
    // name. This needs the event source to be an ALcyProperties.
    ShapeViewController owner = (ShapeViewController) this.owner.get();
    if (owner == null) {
      ALcyProperties sharedPeer = (ALcyProperties) aEvent.getSource();
      sharedPeer.removePropertyChangeListener(aEvent.getPropertyName(), this);
    } else {
      owner.refresh(false);
    }
  }
}
