/*
 * Renders each table cell as a panel holding a check box for the dataset's visibility and a label
 * from the table's standard String renderer, with filter matches highlighted. The owning panel
 * calls setFilterText whenever its filter changes. getTableCellRendererComponent reuses the same
 * components for every row, reloading them from that row's dataset each time.
 */
package com.luciad.internal.lucy.util.connections.layers;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class DatasetCellRenderer implements TableCellRenderer {
  private final JPanel panel;
  private final JCheckBox checkBox;
  private final TableCellRenderer defaultRenderer;

  /**
   * Dataset of the most recently rendered cell. The check box listener applies the box state to
   * this dataset.
   */
  private LayerDescriptor currentDataset;
  private String filterText = null;

  DatasetCellRenderer() {
    JTable table = new JTable();
    checkBox = new JCheckBox();
    checkBox.setOpaque(false);
    checkBox.setBorderPaintedFlat(true);
    checkBox.setMargin(new Insets(1, 0, 1, 2));
    checkBox.setFocusable(false);
    // Taken from a throwaway JTable so the label looks like the table's normal text cells.
    defaultRenderer = table.getDefaultRenderer(String.class);
    BorderLayout panelLayout = new BorderLayout();
    panelLayout.setHgap(15);
    panelLayout.setVgap(10);
    panel = new JPanel(panelLayout);
    panel.add(checkBox, BorderLayout.WEST);
    panel.add((Component) defaultRenderer, BorderLayout.CENTER);
    panel.setBackground(DatasetSelectionPanel.TRANSPARENT);
    panel.setOpaque(false);

    checkBox.addActionListener(event -> {
      JCheckBox checkBox = (JCheckBox) event.getSource();
      if (currentDataset != null) {
        currentDataset.setVisible(checkBox.isSelected());
      }
    });
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                 boolean hasFocus, int row, int column) {
    DatasetTableModel model = (DatasetTableModel) table.getModel();
    LayerDescriptor dataset = (LayerDescriptor) value;
    currentDataset = dataset;
    // A null value gives a disabled, unchecked box with an empty label and an empty tooltip.
    checkBox.setEnabled(dataset != null);
    panel.setEnabled(dataset != null);
    checkBox.setSelected(dataset != null && dataset.getVisible());

    defaultRenderer.getTableCellRendererComponent(
        table, MatchHighlighter.highlightMatches(filterText, labelOf(dataset), isSelected), isSelected, hasFocus, row, column);

    panel.setToolTipText(dataset != null ? dataset.getSubtitle() : "");
    return panel;
  }

  public void setFilterText(String filterText) {
    this.filterText = filterText;
  }

  /**
   * The panel's sorter also uses this when a filter is active, so sorting and display work on the
   * same title. A null dataset yields "".
   */
  static String labelOf(LayerDescriptor dataset) {
    return dataset != null ? dataset.getTitle() : "";
  }
}
