/*
 * Paints the table header as a check box and label that mirror SelectAllAction's name, enabled
 * state and "SwingSelectedKey" value. A property listener on the action requests a header repaint
 * through HeaderRepainter whenever one of those three values changes. The check box forwards its
 * action events to the action.
 */
package com.luciad.internal.lucy.util.connections.layers;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import com.luciad.gui.TLcdAWTUtil;

class SelectAllHeaderRenderer implements TableCellRenderer {

  private final SelectAllAction selectAllAction;

  final JTable table;
  private final JPanel panel;
  private final JCheckBox checkBox;
  private final JLabel label;

  SelectAllHeaderRenderer(SelectAllAction selectAllAction, JTable table) {
    this.selectAllAction = selectAllAction;
    this.table = table;

    BorderLayout panelLayout = new BorderLayout();
    panelLayout.setHgap(10);
    panel = new JPanel(panelLayout);
    checkBox = new JCheckBox();
    label = new JLabel();
    panel.add(checkBox, BorderLayout.WEST);
    panel.add(label, BorderLayout.CENTER);

    selectAllAction.addPropertyChangeListener(change -> {
      String key = change.getPropertyName();
      // These three keys are the only action values this renderer reads.
      if ("SwingSelectedKey".equals(key) ||
          "Name".equals(key) ||
          "enabled".equals(key)) {
        TLcdAWTUtil.invokeNowOrLater(new HeaderRepainter(this));
      }
    });

    checkBox.addActionListener(selectAllAction);
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    label.setEnabled(selectAllAction.isEnabled());
    checkBox.setEnabled(selectAllAction.isEnabled());
    label.setText((String) selectAllAction.getValue("Name"));
    // The cast requires "SwingSelectedKey" to be set. SelectAllAction's constructor sets it, so
    // the value exists before any paint.
    checkBox.setSelected((Boolean) selectAllAction.getValue("SwingSelectedKey"));
    return panel;
  }
}
