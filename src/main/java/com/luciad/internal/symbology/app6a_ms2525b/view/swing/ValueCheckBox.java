/*
 * Boolean editor that maps the check box state to one of two caller-given objects: getValue and
 * getStringValue return the selected or unselected object, and setValue ticks the box only for the
 * selected object. Each click fires a "booleanfield" property change with null old and new values
 * to listeners registered through ValueEditor.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.swing;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * Check box that edits one of two values: one for the selected and one for the unselected state.
 */
public class ValueCheckBox extends JCheckBox implements ValueEditor, ActionListener, FocusListener {

  private Object selectedValue = null;
  private Object unselectedValue = null;

  /**
   * Creates a new check box with the given values for the selected and unselected state.
   */
  public ValueCheckBox(Object selectedValue, Object unSelectedValue) {
    this.selectedValue = selectedValue;
    this.unselectedValue = unSelectedValue;
    installListeners();
    // Starts unselected, so getValue first returns the unselected value.
    this.setSelected(false);
  }

  private void installListeners() {
    addFocusListener(this);
    addActionListener(this);
  }

  public void actionPerformed(ActionEvent e) {
    firePropertyChange("booleanfield", null, null); //$NON-NLS-1$
  }

  public void focusGained(FocusEvent e) {
    // Scrolls the box into view within its parent, which must be a JComponent for the cast to
    // succeed.
    Dimension size = getPreferredSize();
    ((JComponent) getParent()).scrollRectToVisible(
        new Rectangle(getX(), getY(), size.width, size.height)
    );
  }

  public void focusLost(FocusEvent e) {
  }

  @Override
  public Object getValue() {
    Object value = null;
    if(isSelected()) {
      value = selectedValue;
    } else {
      value = unselectedValue;
    }
    return value;
  }

  @Override
  public String getStringValue() {
    String value = null;
    if(isSelected()) {
      // A null value yields null rather than the string "null".
      value = selectedValue != null ? selectedValue.toString() : null;
    } else {
      value = unselectedValue != null ? unselectedValue.toString() : null;
    }
    return value;
  }

  @Override
  public void setValue(Object value) {
    // Null ticks the box only when unselectedValue is non-null and selectedValue is null, so null
    // stands for the selected state.
    if (value == null) {
      if(unselectedValue == null) {
        this.setSelected(false);
      } else if(selectedValue == null) {
        this.setSelected(true);
      } else {
        this.setSelected(false);
      }
    } else if(value.equals(selectedValue)) {
      this.setSelected(true);
    } else {
      this.setSelected(false);
    }
  }
}
