package com.luciad.internal.lucy.addons.tea;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Internal ListSelectionListener utilized by PropertyList.  This listener listens
 * for changes to the selection model of the list, and updates the property value
 * accordingly if the selection was changed.
 */
class ListSelectionHandler implements ListSelectionListener {

  final PropertyList owner;

  ListSelectionHandler(PropertyList c) {
    owner = c;
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
    // Events fired while the selection is still adjusting, such as during a drag, are skipped, so
    // only the final selection is stored.
    if (!e.getValueIsAdjusting()) {
      Object selection = null;
      // An empty selection or an empty list stores null, passed through toValue.
      if (!owner.isSelectionEmpty() && owner.getModel().getSize() != 0) {
        selection = owner.getSelectedValue();
      }

      // Remove the property listener so that we don't get double mailings to
      // property listeners: once when setObject() is called and once from the
      // event that triggered the call to setObject.
      owner.properties.removePropertyChangeListener(owner.selectedPropertyName,
          owner.selectionPropertyListener);

      // Set the property value to the current selection.
      owner.properties.setObject(owner.selectedPropertyName, owner.toValue(selection), owner.itemClass);

      // Add the property listener again.
      owner.properties.addPropertyChangeListener(owner.selectedPropertyName,
          owner.selectionPropertyListener);
    }
  }
}
