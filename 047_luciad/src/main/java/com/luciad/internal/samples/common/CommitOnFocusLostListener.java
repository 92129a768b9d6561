/*
 * Commits a text field's pending edit when the field loses focus, by calling the same action
 * listener that Enter triggers with a null event; gaining focus does nothing.
 */
package com.luciad.internal.samples.common;

import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class CommitOnFocusLostListener implements FocusListener {
  final ActionListener listener;
  final FormSectionBuilder section;

  CommitOnFocusLostListener(FormSectionBuilder section, ActionListener listener) {
    this.section = section;
    this.listener = listener;
  }

  @Override
  public void focusGained(FocusEvent e) {
  }

  @Override
  public void focusLost(FocusEvent e) {
    listener.actionPerformed(null);
  }
}
