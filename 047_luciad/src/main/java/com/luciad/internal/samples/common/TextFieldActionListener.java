/*
 * Commits a text field's contents as a property change event. It reports the last committed text
 * from the shared reference as old and the current text as new, then stores the current text as
 * the new baseline.
 */
package com.luciad.internal.samples.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JTextField;

class TextFieldActionListener implements ActionListener {
  final PropertyChangeListener[] listeners;
  final String propertyName;
  final AtomicReference reference;
  final JTextField field;
  final FormSectionBuilder section;

  TextFieldActionListener(FormSectionBuilder section, PropertyChangeListener[] listeners, String item, AtomicReference type, JTextField field) {
    this.section = section;
    this.listeners = listeners;
    this.propertyName = item;
    this.reference = type;
    this.field = field;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The event argument is never read, so the focus-lost path can pass null.
    for (PropertyChangeListener listener : listeners) {
      listener.propertyChange(new PropertyChangeEvent(this, propertyName, reference.get(), field.getText()));
    }
    // The baseline is updated after all listeners run, so each of them sees the same old value.
    reference.set(field.getText());
  }
}
