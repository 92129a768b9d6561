/*
 * Saves the text being replaced into a shared AtomicReference before each setText, so the text
 * field's commit listener can report it as the old value.
 */
package com.luciad.internal.samples.common;

import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JTextField;

class HistoryTextField extends JTextField {
  final AtomicReference reference;
  final FormSectionBuilder section;

  HistoryTextField(FormSectionBuilder section, AtomicReference url) {
    this.section = section;
    this.reference = url;
  }

  @Override
  public void setText(String text) {
    reference.set(getText());
    super.setText(text);
  }
}
