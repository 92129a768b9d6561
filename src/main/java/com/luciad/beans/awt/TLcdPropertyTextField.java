/*
 * A text field that edits a property through its property editor's text form. Focus loss, Enter
 * and Tab commit the text with setAsText. Any other key release except Escape grays the text to
 * mark an uncommitted edit. A commit that succeeds restores the default foreground, and one that
 * throws turns the text red. The cell-editor-style methods report the editor's value and accept
 * every edit.
 */
package com.luciad.beans.awt;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyEditor;
import java.util.EventObject;

/**
 * The TLcdPropertyTextField allows you to edit property values that can be represented by text.
 */
public class TLcdPropertyTextField extends TextField
    implements FocusListener, KeyListener {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdPropertyTextField.class.getName());

  private PropertyEditor fPropertyEditor;
  /**
   * Captured at construction and used to restore the foreground after a successful commit.
   */
  private Color fDefaultBackground;
  private Color fDefaultForeground;

  /**
   * No editor yet, so commits do nothing until setEditor is called.
   */
  public TLcdPropertyTextField() {
    fDefaultBackground = getBackground();
    fDefaultForeground = getForeground();
    addKeyListener(this);
    addFocusListener(this);
  }

  /**
   * aPropertyEditor must not be null, because its text is read before setEditor runs.
   */
  public TLcdPropertyTextField(PropertyEditor aPropertyEditor) {
    super(aPropertyEditor.getAsText());

    setEditor(aPropertyEditor);

    addKeyListener(this);
    addFocusListener(this);

    fDefaultBackground = getBackground();
    fDefaultForeground = getForeground();
  }

  /**
   * A null editor only unlinks the field; the current text stays.
   */
  public void setEditor(PropertyEditor aPropertyEditor) {
    fPropertyEditor = aPropertyEditor;
    if (fPropertyEditor != null) {
      setText(fPropertyEditor.getAsText());
    }
  }

  /**
   * Writes the event's action command into the field, passes it through the editor and shows the
   * editor's own text form again; exceptions from setAsText are not caught here.
   */
  public void actionPerformed(ActionEvent aActionEvent) {
    setText(aActionEvent.getActionCommand());
    if (fPropertyEditor != null) {
      fPropertyEditor.setAsText(getText());
      setText(fPropertyEditor.getAsText());
    }
  }

  /**
   * Any exception from setAsText turns the text red and leaves the typed text in place for
   * correction.
   */
  protected void setValue() {
    if (fPropertyEditor != null) {
      try {
        fPropertyEditor.setAsText(getText());
        setForeground(fDefaultForeground);
      } catch (Exception ex) {
        setForeground(Color.red);
      }
    }
  }

  /**
   * Selecting all text on focus means typing replaces the whole value.
   */
  public void focusGained(FocusEvent e) {
    setSelectionStart(0);
    setSelectionEnd(getText().length());
  }

  public void focusLost(FocusEvent e) {
    setSelectionStart(0);
    setSelectionEnd(0);

    // Commits after clearing the selection, so a value typed and then left by clicking elsewhere
    // is still applied.
    setValue();
  }

  public void keyReleased(KeyEvent e) {
    try {
      if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_TAB) {
        setValue();

      } else {
        // Escape keeps the current color; every other key, including arrows and Shift, marks the
        // text gray.
        if (e.getKeyCode() != KeyEvent.VK_ESCAPE) {
          setForeground(Color.gray);
        }
      }
    } catch (IllegalArgumentException e1) {
    }
  }

  public void keyPressed(KeyEvent e) {}

  public void keyTyped(KeyEvent e) {}

  public Component getComponent() {
    return this;
  }

  /**
   * Returns null when no editor is set, otherwise the editor's current value.
   */
  public Object getCellEditorValue() {
    if (fPropertyEditor != null) {
      return fPropertyEditor.getValue();
    } else {
      return null;
    }
  }

  /**
   * The cell-editor-style methods below accept every event and always stop editing successfully.
   */
  public boolean isCellEditable(java.util.EventObject aEvent) {
    return true;
  }

  public boolean shouldSelectCell(java.util.EventObject aEvent) {
    return true;
  }

  public boolean stopCellEditing() {
    return true;
  }

  public void cancelCellEditing() {}
}
