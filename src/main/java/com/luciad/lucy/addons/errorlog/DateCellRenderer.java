/*
 * Renders Date cells with the Lucy environment's current default date-time format. The format is
 * read through the view on every call, so it needs plugInto to have set the environment. Values
 * that are not dates keep the default rendering.
 */
package com.luciad.lucy.addons.errorlog;

import java.awt.Component;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class DateCellRenderer extends DefaultTableCellRenderer {
  final ErrorLogView view;

  DateCellRenderer(final ErrorLogView aView) {
    view = aView;
  }

  /**
   * Use the user-selected format to write dates
   */
  @Override
  public Component getTableCellRendererComponent(JTable aJTable, Object aO, boolean aB, boolean aB1, int aI, int aI1) {
    Component c = super.getTableCellRendererComponent(aJTable, aO, aB, aB1, aI, aI1);
    if (aO instanceof Date && c instanceof JLabel) {
      ((JLabel) c).setText(view.fLucyEnv.getDefaultDateTimeFormat().format(aO));
    }
    return c;
  }
}
