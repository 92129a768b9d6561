/*
 * Forwards swipe line orientation and location changes to the owning Gate's refresh methods and
 * swaps the icon on the Gate's handle when "focused" changes; other property names are ignored.
 */
package com.luciad.internal.samples.common.layerset;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;

/**
 * Property change listener for swipe handles.
 */
class SwipeHandleListener implements PropertyChangeListener {

  final Icon focusedIcon;
  final Icon unfocusedIcon;
  final Gate owner;

  SwipeHandleListener(Gate aPanel, Icon aFocusedIcon, Icon anUnfocusedIcon) {
    owner = aPanel;
    focusedIcon = aFocusedIcon;
    unfocusedIcon = anUnfocusedIcon;
  }

  @Override
  public void propertyChange( PropertyChangeEvent evt ) {
    if ("swipeLineOrientation".equals(evt.getPropertyName())) {
      owner.refreshOrientation();
    } else if ("swipeLineLocation".equals(evt.getPropertyName())) {
      owner.refreshLocation();
    } else if ("focused".equals(evt.getPropertyName())) {
      // The new value is unboxed as a Boolean; true selects focusedIcon, false unfocusedIcon.
      owner.handle.setIcon((Boolean) evt.getNewValue() ? focusedIcon : unfocusedIcon);
    }
  }
}
