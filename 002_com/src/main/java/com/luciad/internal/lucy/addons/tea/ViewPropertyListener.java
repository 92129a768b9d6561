package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Internal PropertyChangeListener used by ViewPropertyList to listen
 * for property value changes. When a change is detected, the controller is notified of that change.
 */
class ViewPropertyListener implements PropertyChangeListener {

  // A weak reference to the owner ViewPropertyList
  private WeakReference owner = null;

  /**
   * Constructs with a given ViewPropertyList.
   */
  public ViewPropertyListener(ViewPropertyList owner) {
    // Held weakly so that registration on the properties object does not keep the view list alive.
    this.owner = new WeakReference(owner);
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    ViewPropertyList viewList = (ViewPropertyList) owner.get();
    // Removal is keyed on the event's property name, which is the name this listener was
    // registered under.
    if (viewList == null) {
      // The ViewPropertyList has been garbage collected, so [this] can also be
      // collected at the next GC.  As a convenience, remove this
      // PropertyChangeListener
      ((ALcyProperties) e.getSource()).removePropertyChangeListener(e
          .getPropertyName(), this);

    } else {
      // first de-activate the views.
      viewList.setViewsActive(false);
      // clear the views and free the items took in the map.
      viewList.clearViews();

      // Controllers are rebuilt from scratch on each change: deactivate, drop, recreate for the
      // current ids, then activate.
      ALcyProperties props = (ALcyProperties) e.getSource();
      // add the views indicated by the list to the map.
      if (props != null) {
        // A missing property gives an empty array, so no controllers remain.
        String[] newProperties = props.getStringArray(e.getPropertyName(), new String[0]);
        viewList.addViews(newProperties);
        // Make all views active.
        viewList.setViewsActive(true);
      }
    }
  }
}
