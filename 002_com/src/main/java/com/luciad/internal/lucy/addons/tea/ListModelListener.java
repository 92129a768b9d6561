package com.luciad.internal.lucy.addons.tea;

import java.lang.reflect.Array;

import javax.swing.DefaultListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Internal ListDataListener utilized by PropertyList.  This listener listens
 * for changes to the data model of the list, and updates the property value
 * accordingly if a change was made to the data model.
 */
class ListModelListener implements ListDataListener {

  /**
   * Strong reference. This listener is attached only to the owner's own model.
   */
  final PropertyList owner;

  ListModelListener(PropertyList c) {
    owner = c;
  }

  /**
   * Any insertion writes the whole list to the property. The property listener is detached
   * meanwhile so the write does not reload the list.
   */
  @Override
  public void intervalAdded(ListDataEvent e) {

    // Remove the property listener so that we don't get double mailings to
    // property listeners: once when setObject() is called and once from the
    // event that triggered the call to setObject.
    owner.properties.removePropertyChangeListener(owner.propertyName,
        owner.listPropertyListener);

    // Set the property value to the current list contents.
    DefaultListModel model = (DefaultListModel) e.getSource();
    // Reads the full model, not just the changed interval. An update that fires several events
    // rewrites the property once per event.
    Object[] o = owner.getItems(model);
    owner.properties.setObject(owner.propertyName, o,
        Array.newInstance(owner.itemClass, 0).getClass());

    // Add the property listener again.
    owner.properties.addPropertyChangeListener(owner.propertyName,
        owner.listPropertyListener);
  }

  @Override
  public void intervalRemoved(ListDataEvent e) {

    // Remove the property listener so that we don't get double mailings to
    // property listeners: once when setObject() is called and once from the
    // event that triggered the call to setObject.
    owner.properties.removePropertyChangeListener(owner.propertyName,
        owner.listPropertyListener);

    // Set the property value to the current list contents.
    DefaultListModel model = (DefaultListModel) e.getSource();
    Object[] o = owner.getItems(model);
    owner.properties.setObject(owner.propertyName, o,
        Array.newInstance(owner.itemClass, 0).getClass());

    // Add the property listener again.
    owner.properties.addPropertyChangeListener(owner.propertyName,
        owner.listPropertyListener);
  }

  /**
   * Only insertions and removals are written back. An element changed in place leaves the property
   * as it is.
   */
  @Override
  public void contentsChanged(ListDataEvent e) {
  }

}
