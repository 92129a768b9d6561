/*
 * Edits a boolean held by a ValueHolder2 with a centered check box. Loading the object sets the
 * box, a user toggle marks changes pending through CheckBoxChangeListener, and applying writes the
 * box state back to the holder.
 */
package com.luciad.lucy.gui.propertyeditor.editors;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ILcdFilter;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

/**
 * {@link BaseCustomizerPanel} to edit boolean values. It employs the {@link javax.swing.JCheckBox} exclusively for that purpose.
 */
class BooleanCustomizerPanel extends BaseCustomizerPanel {

  private final JCheckBox checkBox;
  private final CheckBoxChangeListener listener;

  BooleanCustomizerPanel(ILcdFilter aAcceptFilter, ILcyLucyEnv aLucyEnv) {
    super(aAcceptFilter, aLucyEnv);
    checkBox = new JCheckBox();
    checkBox.setHorizontalAlignment(SwingConstants.CENTER);
    setLayout(new BorderLayout());
    add(checkBox, BorderLayout.CENTER);
    listener = new CheckBoxChangeListener(this);
    checkBox.addItemListener(listener);
  }

  @Override
  protected boolean applyChangesImpl() {
    // Nothing is written while the panel is invalid, which is the case whenever no object is set.
    if (!isChangesValid()) {
      return false;
    }
    getViewObject().setValue(getSelectedValue());
    return true;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    // The listener is detached so that setting the box from the object does not count as a user
    // edit; the finally block reattaches it even when an invalid value throws.
    checkBox.removeItemListener(listener);
    try {
      if (getObject() == null) {
        checkBox.setEnabled(false);
        checkBox.setSelected(false);
        setChangesValid(false);
      } else {
        checkBox.setEnabled(true);
        Object value = getCurrentValue();
        if (value instanceof Boolean) {
          checkBox.setSelected((Boolean) value);
        } else if (value == null) {
          checkBox.setSelected(false);
        } else {
          throw new IllegalStateException("Invalid value for this customizer!");
        }
        setChangesValid(true);
      }

    } finally {
      checkBox.addItemListener(listener);
    }
  }

  @Override
  public Component getComponent() {
    return checkBox;
  }

  @Override
  protected void setAlignment(int aAlignment) {
    checkBox.setHorizontalAlignment(aAlignment);
  }

  private Boolean getSelectedValue() {
    return checkBox.isSelected();
  }

  JCheckBox getCheckBox() {
    return checkBox;
  }
}
