package com.luciad.internal.samples.common;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ValueLabelRenderer extends DefaultListCellRenderer {
  private Object[] values;
  private String[] labels;
  final FormSectionBuilder section;

  /**
   * @param values1 array of values that the JList will contain
   * @param labels1 array of labels for each of these values
   */
  ValueLabelRenderer(FormSectionBuilder section, Object[] values1, String[] labels1) {
    this.section = section;
    this.values = values1;
    this.labels = labels1;
  }

  /**
   * Shows the label of each value in the JList instead of the value itself.
   */
  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    // The renderer returns itself as c, so setText after super still changes the component
    // returned.
    Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    setText(labelFor(value));
    return c;
  }

  /**
   * The first match in values decides the label; a value not in the array renders as an empty
   * string.
   */
  private String labelFor(Object value) {
    for (int i = 0; i < values.length; i++) {
      Object value1 = values[i];
      if (value1.equals(value)) {
        return labels[i];
      }
    }
    return "";
  }
}
