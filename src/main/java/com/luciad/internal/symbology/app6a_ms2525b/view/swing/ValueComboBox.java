package com.luciad.internal.symbology.app6a_ms2525b.view.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Combo box that selects one of a set of values, shown by their display names.
 */
public class ValueComboBox extends JComboBox implements ValueEditor, ActionListener, FocusListener {

  private String[] values;

  /**
   * Both arrays must be non-null and of equal length; index i of one matches index i of the other.
   */
  public ValueComboBox(String[] aValues, String[] aDisplayNames, Object value) {
    initItems(aValues, aDisplayNames);
    setValue(value);
  }

  private void initItems(String[] aValues, String[] aDisplayNames) {
    values = aValues;
    if (values == null || aDisplayNames == null) {
      throw new NullPointerException("Values and display names should not be null");
    } else if (values.length != aDisplayNames.length) {
      throw new IllegalArgumentException("Values and display names should have the same length");
    } else {
      setModel(new DefaultComboBoxModel<String>(aDisplayNames));
      addFocusListener(this);
      addActionListener(this);
      setBackground(Color.white);
      setToolTipText("Select a value");
    }
  }

  /**
   * Fires an event with "dicofield" as property and <code>null</code>
   * as old and new value when a new value is selected in the drop down list.
   *
   * @param e the action event. Always ignored.
   */
  public void actionPerformed(ActionEvent e) {
    firePropertyChange("dicofield", null, null); //$NON-NLS-1$
  }

  /**
   * Scrolls the combo box in the parent container into view if necessary.
   */
  public void focusGained(FocusEvent e) {
    Dimension size = getPreferredSize();
    ((JComponent) getParent()).scrollRectToVisible(
        new Rectangle(getX(), getY(), size.width, size.height)
    );
  }

  /**
   * This method is included only for completeness.
   *
   * @param e the focus event. always ignored.
   */
  public void focusLost(FocusEvent e) {
  }

  public static Object defaultValue() {
    // This is an index into the values, which setValue accepts as an Integer.
    return 0;
  }

  public Object getValue() {
    // Throws when nothing is selected, because the index is then -1.
    return values[this.getSelectedIndex()];
  }

  public String getStringValue() {
    int i = this.getSelectedIndex();
    // With nothing selected, the first value is reported instead of failing.
    if(i<0) {
      return values[0];
    }
    return values[getSelectedIndex()];
  }

  public void setValue(Object value) {
    // A string that matches no value leaves the current selection unchanged.
    if(value instanceof String) {
      for (int i=0; i<values.length; i++) {
        if(value.equals(values[i])) {
          setSelectedIndex(i);
          return;
        }
      }
      return;
    }
    if(value instanceof Integer) {
      setSelectedIndex((Integer) value);
    } else {
      // null and any other type select the first entry.
      setSelectedIndex(0);
    }
  }

  public void setSelectedIndex(int anIndex) {
    super.setSelectedIndex(anIndex);
  }
}
