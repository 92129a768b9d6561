/*
 * Shows the rows of a string-component table model as right-aligned labels beside their components
 * in a scroll pane. Setting a model rebuilds both columns, then revalidates the pane.
 */
package com.luciad.gui.swing;

import com.luciad.gui.ILcdStringComponentTableModel;
import com.luciad.gui.TLcdListLayout;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Scroll pane that shows the rows of an ILcdStringComponentTableModel as JLabel/Component pairs.
 */
public class TLcdStringComponentTableSW extends JScrollPane {

  private JPanel container, labelPanel, componentPanel;

  private ILcdStringComponentTableModel tableModel;

  public TLcdStringComponentTableSW() {
  }

  public Component getComponent() {
    return this;
  }

  public void setTableModel(ILcdStringComponentTableModel aStringComponentTableModel) {
    tableModel = aStringComponentTableModel;
    rebuildPanels();
    invalidate();
    validate();
  }

  public ILcdStringComponentTableModel getTableModel() {
    return tableModel;
  }

  /**
   * On the first call, builds a two-column grid whose left cell stacks labels and whose right cell
   * stacks components; later calls only empty both stacks.
   */
  private void rebuildPanels() {
    if (container == null) {
      container = new JPanel();
      labelPanel = new JPanel();
      componentPanel = new JPanel();
      container.setLayout(new GridLayout(0, 2, 3, 1));
      labelPanel.setLayout(new TLcdListLayout());
      componentPanel.setLayout(new TLcdListLayout());

      container.add(labelPanel);
      container.add(componentPanel);
    } else {
      labelPanel.removeAll();
      componentPanel.removeAll();
    }

    if (tableModel != null) {
      for (int i = 0; i < tableModel.getRowCount(); i++) {
        // A row is skipped unless both its label and its component are non-null, which keeps the
        // two stacks paired; a null model leaves them empty.
        if ((tableModel.getLabel(i) != null) && (tableModel.getComponent(i) != null)) {
          labelPanel.add(new JLabel(tableModel.getLabel(i), JLabel.RIGHT));
          componentPanel.add(tableModel.getComponent(i));
        }
      }
    }
    this.setViewportView(container);
  }
}
