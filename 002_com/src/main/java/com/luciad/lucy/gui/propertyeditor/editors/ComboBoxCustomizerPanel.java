/*
 * Edits a value chosen from a fixed array of items with a combo box. Loading the object selects
 * the held value, a user selection marks changes pending via ComboBoxActionListener, and applying
 * writes the selected item to the holder. Alignment requests are ignored.
 */
package com.luciad.lucy.gui.propertyeditor.editors;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ILcdFilter;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComboBox;

class ComboBoxCustomizerPanel extends BaseCustomizerPanel {

  private final JComboBox comboBox;
  private final Object[] items;
  private final ComboBoxActionListener listener;

  public ComboBoxCustomizerPanel(ILcdFilter aLayerFilter, Object[] aItems, ILcyLucyEnv aLucyEnv) {
    super(aLayerFilter, aLucyEnv);
    items = aItems;
    comboBox = new JComboBox<>(aItems);
    // Up to 20 items show in the drop-down before it scrolls.
    comboBox.setMaximumRowCount(20);
    setLayout(new BorderLayout());
    add(comboBox, BorderLayout.CENTER);
    listener = new ComboBoxActionListener(this);
    comboBox.addActionListener(listener);
  }

  @Override
  protected boolean applyChangesImpl() {
    if (!isChangesValid()) {
      return false;
    }
    getViewObject().setValue(getSelectedValue());
    return true;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    // Detached so that selecting the loaded value is not seen as a user edit; it is reattached in
    // finally even if an unknown value throws.
    comboBox.removeActionListener(listener);
    try {
      if (getObject() == null) {
        comboBox.setEnabled(false);
        comboBox.setSelectedItem(null);
        setChangesValid(false);
      } else {
        comboBox.setEnabled(true);
        Object value = getCurrentValue();
        if (value == null) {
          comboBox.setSelectedItem(null);
        } else {
          // A value not equal to any item is refused; for example, with items {A, B} a held C
          // throws here.
          if (containsItem(value)) {
            comboBox.setSelectedItem(value);
          } else {
            throw new IllegalStateException("Invalid value for this customizer!");
          }
        }
        setChangesValid(true);
      }
    } finally {
      comboBox.addActionListener(listener);
    }
  }

  @Override
  public Component getComponent() {
    return comboBox;
  }

  @Override
  public void setAlignment(int aAlignment) {
    // The combo box ignores alignment changes.
  }

  /**
   * Linear scan using each item's equals.
   */
  private boolean containsItem(Object aValue) {
    for (Object item : items) {
      if (item.equals(aValue)) {
        return true;
      }
    }
    return false;
  }

  private Object getSelectedValue() {
    return comboBox.getSelectedItem();
  }

  public JComboBox getComboBox() {
    return comboBox;
  }
}
