/*
 * Wraps a combo box editor so that the level count 0 is shown as the "Keep Original" text and that
 * text is read back as 0. Every other call and value passes straight through to the wrapped
 * editor.
 */
package com.luciad.internal.lucy.addons.s52settings;

import com.luciad.lucy.util.language.Language;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;

/**
 * Displays "Keep original" instead of "0" in a LevelCount combo box. Interprets "Keep original" as "0".
 */
class LevelCountEditor implements ComboBoxEditor {

  private final ComboBoxEditor delegate;

  LevelCountEditor(ComboBoxEditor aDelegate) {
    delegate = aDelegate;
  }

  public Component getEditorComponent() {
    return delegate.getEditorComponent();
  }

  public void selectAll() {
    delegate.selectAll();
  }

  public void addActionListener(ActionListener l) {
    delegate.addActionListener(l);
  }

  public void removeActionListener(ActionListener l) {
    delegate.removeActionListener(l);
  }

  public Object getItem() {
    Object item = delegate.getItem();
    // The match ignores case, so typed "keep original" also yields 0.
    if (Language.getString("Keep Original").equalsIgnoreCase(item.toString())) {
      // Returned as Integer, so LevelCountListener stores it without parsing.
      return 0;
    } else {
      return item;
    }
  }

  public void setItem(Object anItem) {
    // Only an Integer 0 matches; a String "0" is shown unchanged.
    if (anItem.equals(0)) {
      delegate.setItem(Language.getString("Keep Original"));
    } else {
      delegate.setItem(anItem);
    }
  }
}
