/*
 * Shows a placeholder through one callback and hides it through another. The choice depends on the
 * field's focus and text, and it is made once on construction and again on each focus or document
 * event after install.
 */
package com.luciad.internal.lucy.gui.binding;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class PlaceholderController implements FocusListener, DocumentListener {

  private final Runnable showAction;
  private final Runnable hideAction;
  private final JTextField field;

  PlaceholderController(Runnable showAction, Runnable hideAction, JTextField field) {
    this.showAction = showAction;
    this.hideAction = hideAction;
    this.field = field;
    // Sets the right visibility at once, before any event arrives.
    updateVisibility();
  }

  @Override
  public void focusGained(FocusEvent aEvent) {
    updateVisibility();
  }

  @Override
  public void focusLost(FocusEvent aEvent) {
    updateVisibility();
  }

  @Override
  public void insertUpdate(DocumentEvent aEvent) {
    updateVisibility();
  }

  @Override
  public void removeUpdate(DocumentEvent aEvent) {
    updateVisibility();
  }

  @Override
  public void changedUpdate(DocumentEvent aEvent) {
    updateVisibility();
  }

  private void updateVisibility() {
    // The placeholder shows only when both conditions hold; a focused field or one with text hides
    // it.
    if (!field.hasFocus() && field.getText().isEmpty()) {
      showAction.run();
    } else {
      hideAction.run();
    }
  }

  /**
   * Must be called for the controller to react to events; it listens to the document the field
   * holds at install time.
   */
  public void install() {
    field.addFocusListener(this);
    field.getDocument().addDocumentListener(this);
  }
}
