/*
 * Shows Class values in a list or combo box and in a table as short names, with the package prefix
 * dropped and each inner-class '$' turned into '.'. Both renderer methods reuse this one JLabel:
 * they set its text and return it. A value that is not a Class gets empty text and an error log
 * entry.
 */
package com.luciad.internal.lucy.addons.drawing.editor2;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer for class names
 */
class ClassNameRenderer extends JLabel implements ListCellRenderer, TableCellRenderer {
  private static final char PACKAGE_SEPARATOR = '.';
  private static final char INNER_CLASS_SEPARATOR = '$';

  public Component getListCellRendererComponent(JList aList, Object aValue, int aIndex, boolean aIsSelected, boolean aCellHasFocus) {
    if (aValue instanceof Class) {
      setText(formatClass((Class) aValue));
    } else {
      setText("");
      PropertyTableCustomizer.LOGGER.error("The combobox in TLcyFeaturedDescriptorCustomizer contained elements that were not of type Class.");
    }
    return this;
  }

  /**
   * Null is rejected here because getName is called on the class next.
   */
  public String formatClass(Class aClass) {
    if (aClass == null) {
      throw new IllegalArgumentException("The class must not be null");
    }
    return formatClassName(aClass.getName());
  }

  public String formatClassName(String aName) {
    if (aName == null || "".equals(aName.trim())) {
      throw new IllegalArgumentException("The class name must not be empty");
    }
    // The loop keeps the position just after the last '.', so everything before it is cut off.
    // Each '$' is rewritten only in the copied array. For "java.util.Map$Entry" the last '.' is at
    // index 9, so start becomes 10 and the result is "Map.Entry".
    char[] chars = aName.toCharArray();
    int start = 0;
    for (int i = 0; i < chars.length; i++) {
      if (chars[i] == PACKAGE_SEPARATOR) {
        start = i + 1;
      } else if (chars[i] == INNER_CLASS_SEPARATOR) {
        chars[i] = PACKAGE_SEPARATOR;
      }
    }
    return new String(chars, start, chars.length-start);
  }

  public Component getTableCellRendererComponent(JTable aTable, Object aValue, boolean aIsSelected, boolean aHasFocus, int aRow, int aColumn) {
    if (aValue instanceof Class) {
      setText(formatClass((Class) aValue));
    } else {
      setText("");
      PropertyTableCustomizer.LOGGER.error("A tablecell in TLcyFeaturedDescriptorCustomizer contained " +
                "elements that were not of type Class.");
    }
    return this;
  }
}
