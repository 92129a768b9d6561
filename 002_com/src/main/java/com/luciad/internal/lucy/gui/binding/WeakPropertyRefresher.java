package com.luciad.internal.lucy.gui.binding;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Refreshes a tree property panel when a property changes.
 *
 * The panel is only referenced weakly. Once the panel is gone, this listener
 * removes itself from the properties that fired the event.
 */
class WeakPropertyRefresher implements PropertyChangeListener {

  private WeakReference<AbstractTreePropertyPanel> owner = null;
  private boolean active = true;

  public WeakPropertyRefresher(AbstractTreePropertyPanel aOwner) {
    owner = new WeakReference<>(aOwner);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // The panel is held weakly so this listener does not keep a closed panel alive; a cleared
    // reference means the panel was collected.
    AbstractTreePropertyPanel form = owner.get();
    if (form == null) {
      // Assumes the event source is the a_2 this listener was registered on, and removes it under
      // the same property name the event carries.
      ALcyProperties properties = (ALcyProperties) evt.getSource();
      properties.removePropertyChangeListener(evt.getPropertyName(), this);
    } else if (active && form.editable) {
      // The selection listener is switched off while the tree is rebuilt and its earlier state put
      // back afterwards; this local shadows the field of the same name.
      boolean active = form.selectionListener.isActive();
      form.selectionListener.setActive(false);
      form.onTreeCreated();
      form.selectionListener.setActive(active);
    }
  }

  /**
   * Returns {@code true} if this refresher reacts to property changes, {@code false} otherwise.
   */
  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

}
