/*
 * Reports a JList's selection changes as property change events, carrying the previous and current
 * lists of selected values. The previous list is a snapshot kept by this listener and refreshed
 * after each notification.
 */
package com.luciad.internal.samples.common;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener implements ListSelectionListener {
  List selectedValues;
  final JList list;
  final PropertyChangeListener[] listeners;
  final String propertyName;
  final FormSectionBuilder section;

  SelectionChangeListener(FormSectionBuilder section, JList list, PropertyChangeListener[] listeners, String list1) {
    this.section = section;
    this.list = list;
    this.listeners = listeners;
    this.propertyName = list1;
    // The snapshot is taken when the listener is built, which is after any initial selection, so
    // that selection becomes the first old value.
    selectedValues = this.list.getSelectedValuesList();
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
    // There is no check for value-is-adjusting events, so a drag across rows can deliver several
    // events per gesture.
    for (PropertyChangeListener listener : listeners) {
      listener.propertyChange(new PropertyChangeEvent(this, propertyName, selectedValues, list.getSelectedValuesList()));
    }
    selectedValues = list.getSelectedValuesList();
  }
}
