/*
 * Forwards each "popupMenu" property change to the owner by passing the event's new value, cast to
 * MenuView, to setPopupMenu, and ignores all other properties.
 */
package com.luciad.internal.lucy.map.contextmenu;

import com.luciad.lucy.gui.MenuView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PopupMenuListener2 implements PropertyChangeListener {
  final ContextMenuOwner owner;

  PopupMenuListener2(ContextMenuOwner aOwner) {
    this.owner = aOwner;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    if ("popupMenu".equals(evt.getPropertyName())) {
      owner.setPopupMenu((MenuView) evt.getNewValue());
    }
  }
}
