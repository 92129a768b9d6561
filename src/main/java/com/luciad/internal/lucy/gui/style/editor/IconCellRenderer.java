/*
 * Wraps another list renderer so that entries with an icon show only that icon, centered. getIcon
 * is asked first; when it returns null, the delegate renders the original value unchanged.
 */
package com.luciad.internal.lucy.gui.style.editor;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/**
 * Abstract cell renderer that shows a centered icon instead of text when an icon is available.
 */
public abstract class IconCellRenderer implements ListCellRenderer {

  private final ListCellRenderer delegate;

  public IconCellRenderer(ListCellRenderer aRenderer) {
    delegate = aRenderer;
  }

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    Icon icon = getIcon(value, list, isSelected, index);

    if (icon != null) {
      // The icon itself is passed as the value, and Swing's default list renderer shows an Icon
      // value as its icon.
      Component component = delegate.getListCellRendererComponent(list, icon, index, isSelected, cellHasFocus);
      // The text is cleared and centering is set only when the delegate's component is a JLabel;
      // other components are returned as they are.
      if (component instanceof JLabel) {
        ((JLabel) component).setText("");
        ((JLabel) component).setHorizontalAlignment(SwingConstants.CENTER);
        ((JLabel) component).setVerticalAlignment(SwingConstants.CENTER);
      }
      return component;
    } else {
      return delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
  }

  public abstract Icon getIcon(Object value, JList list, boolean isSelected, int index);
}
