/*
 * Base Swing panel that shows the customized object in a JTable inside a scroll pane. Subclasses
 * supply the data through createTableModel and each cell's editor through getCellEditor. The
 * subclass model is wrapped in DecoratedTableModel, which drops edits while getObject() is null
 * and reports accepted edits to the TablePanelContainer as pending changes. refreshTable cancels
 * any edit in progress, hides the table when no object is set and sizes the columns once. A
 * container must be set through setTablePanelContainer before the first accepted edit, because
 * setChangesPending calls it directly.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.internal.samples.common.PreferredSizeScrollPane;
import com.luciad.lucy.ILcyLucyEnv;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public abstract class TablePanel extends PanelCustomizer {

  private JScrollPane scrollPane;
  private boolean columnWidthsSized = false;
  private DecoratedTableModel tableModel;
  private JTable table;
  /**
   * Receives the pending-change notices; TablePanelCustomizer installs one in its constructor.
   */
  private TablePanelContainer tablePanelContainer;

  public interface TablePanelContainer {
    void setChangesPending(boolean aChangesPending);
  }

  public TablePanel(ILcyLucyEnv aLucyEnv, final boolean aUseHorizontalScrollBar) {
    super(aLucyEnv);
    // createTableModel runs inside this constructor, before the subclass's own field initializers,
    // so an override must not depend on the subclass's instance fields.
    this.tableModel = new DecoratedTableModel(createTableModel());
    // Every cell's editor is routed to the abstract per-cell getCellEditor instead of JTable's
    // per-class defaults.
    table = new JTable(this.tableModel) {
      public TableCellEditor getCellEditor(int row, int column) {
        return TablePanel.this.getCellEditor(row, column);
      }
    };
    // Single cells are selected rather than whole rows or columns.
    table.setColumnSelectionAllowed(false);
    table.setRowSelectionAllowed(false);
    table.setCellSelectionEnabled(true);

    // The preferred height is the table height plus the header, the insets and, when enabled, the
    // horizontal scroll bar, capped at 200. For example, 160 + 20 + 2 + 15 gives 197, while a
    // 300-pixel table gives 200. getSize reports the current laid-out size, which is 0 before
    // layout.
    scrollPane = new PreferredSizeScrollPane(table) {
      public Dimension getPreferredSize() {
        Dimension pref = table.getPreferredSize();
        pref.height += table.getTableHeader().getPreferredSize().height;
        Insets insets = getInsets();
        pref.width += insets.left + insets.right;
        pref.height += insets.top + insets.bottom;

         // If horizontal scroll bar may be visible, we anticipate this and add some space.
        double scrollBarHeight = aUseHorizontalScrollBar ?
                                 getHorizontalScrollBar().getSize().getHeight() :
                                 0;
        pref.height += scrollBarHeight;

        // heuristic rule to keep acceptable size
        pref.height = Math.min(pref.height, 200);

        return pref;
      }
    };
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    if (aUseHorizontalScrollBar) {
      // With auto-resize off, columns keep their preferred widths, and the horizontal scroll bar
      // scrolls a wide table.
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
    }

    setLayout(new BorderLayout());
    add(scrollPane, BorderLayout.CENTER);

    // The casts rely on JTable's default Object, String and Number editors being DefaultCellEditor
    // instances. Editors returned by a subclass's getCellEditor are covered only if the subclass
    // calls commitEditOnFocusLost on them itself.
    commitEditOnFocusLost((DefaultCellEditor) table.getDefaultEditor(Object.class));
    commitEditOnFocusLost((DefaultCellEditor) table.getDefaultEditor(String.class));
    commitEditOnFocusLost((DefaultCellEditor) table.getDefaultEditor(Number.class));
  }

  protected abstract TableModel createTableModel();

  protected abstract TableCellEditor getCellEditor(int aRow, int aColumn);

  public TablePanelContainer getTablePanelContainer() {
    return tablePanelContainer;
  }

  public void setTablePanelContainer(TablePanelContainer aTablePanelContainer) {
    tablePanelContainer = aTablePanelContainer;
  }

  /**
   * Makes the given editor stop editing (and commit its value) when its component loses focus.
   */
  protected final void commitEditOnFocusLost(DefaultCellEditor aEditor) {
    Component component = aEditor.getComponent();
    component.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        // The edit may already have ended, for example on Enter, before focus moves, so the check
        // avoids calling a missing editor.
        if (table.getCellEditor() != null) {
          table.getCellEditor().stopCellEditing();
        }
      }
    });
  }

  protected JTable getTable() {
    return table;
  }

  /**
   * The unwrapped model bypasses the null-object guard and the pending-change marking.
   */
  protected TableModel getInnerTableModel() {
    return tableModel.getDecoratedModel();
  }

  @Override
  protected void refreshPanel() {
    refreshTable(isPanelEditable());
  }

  public final void refreshTable(boolean aPanelEditable) {
    // Cancelling rather than stopping discards text typed for the previous object, so it is not
    // written into the reloaded data.
    if (table.getCellEditor() != null) {
      table.getCellEditor().cancelCellEditing();
    }
    prepareRefresh();

    scrollPane.setVisible(getObject() != null);
    table.clearSelection();

    // Widths are computed only on the first refresh that has an object; later changes to the
    // content do not resize the columns.
    if (!columnWidthsSized) {
      if (getObject() != null) {
        for (int column = 0; column < table.getColumnCount(); column++) {
          sizeColumnToContent(table, column, 5);
        }
        columnWidthsSized = true;
      }
    }

    repaint();
  }

  protected void prepareRefresh() {
  }

  /**
   * The header width is measured first, but row 0's cell width replaces it, so the header counts
   * only for an empty table. The result is the widest cell plus a margin on each side. For
   * example, cells of 55 and 70 with a margin of 5 give 80.
   */
  private void sizeColumnToContent(JTable aTable, int aColumnIndex, int aMargin) {
    TableColumnModel column_model = aTable.getColumnModel();
    TableColumn column = column_model.getColumn(aColumnIndex);
    int width = 0;
    TableCellRenderer renderer = column.getHeaderRenderer();
    if (renderer == null) {
      renderer = aTable.getTableHeader().getDefaultRenderer();
    }
    Component comp = renderer.getTableCellRendererComponent(
        aTable, column.getHeaderValue(), false, false, 0, 0);
    width = comp.getPreferredSize().width;

    for (int row = 0; row < aTable.getRowCount(); row++) {
      renderer = aTable.getCellRenderer(row, aColumnIndex);
      comp = renderer.getTableCellRendererComponent(
          aTable, aTable.getValueAt(row, aColumnIndex), false, false, row, aColumnIndex);
      int pref_width = comp.getPreferredSize().width;
      width = (row == 0) ? pref_width : Math.max(width, pref_width);
    }
    width += 2 * aMargin;
    column.setPreferredWidth(width);
  }

  /**
   * A wrapper class around the original table model,
   * that ignores edits while no object is set and marks accepted edits as pending changes.
   */
  private class DecoratedTableModel implements TableModel {
    private final TableModel decoratedTableModel;

    public DecoratedTableModel(TableModel aDecoratedTableModel) {
      this.decoratedTableModel = aDecoratedTableModel;
    }

    public TableModel getDecoratedModel() {
      return decoratedTableModel;
    }

    /**
     * Listeners go straight to the inner model, so events it fires, such as fireTableDataChanged,
     * reach the JTable directly.
     */
    public void addTableModelListener(TableModelListener aListener) {
      decoratedTableModel.addTableModelListener(aListener);
    }

    public Class getColumnClass(int aColumnIndex) {
      return decoratedTableModel.getColumnClass(aColumnIndex);
    }

    public int getColumnCount() {
      return decoratedTableModel.getColumnCount();
    }

    public String getColumnName(int aColumnIndex) {
      return decoratedTableModel.getColumnName(aColumnIndex);
    }

    public int getRowCount() {
      return decoratedTableModel.getRowCount();
    }

    public Object getValueAt(int aRowIndex, int aColumnIndex) {
      return decoratedTableModel.getValueAt(aRowIndex, aColumnIndex);
    }

    public boolean isCellEditable(int aRowIndex, int aColumnIndex) {
      return decoratedTableModel.isCellEditable(aRowIndex, aColumnIndex);
    }

    public void removeTableModelListener(TableModelListener aListener) {
      decoratedTableModel.removeTableModelListener(aListener);
    }

    public void setValueAt(Object aValue, int aRowIndex, int aColumnIndex) {
      // Only apply edits while an object is being customized.
      if (getObject() != null) {
        decoratedTableModel.setValueAt(aValue, aRowIndex, aColumnIndex);
        // Pending is set after delegating, whether or not the inner model changed anything, for
        // example when the text failed to parse.
        setChangesPending(true);
      }
    }
  }

  protected void setChangesPending(boolean aChangesPending) {
    tablePanelContainer.setChangesPending(aChangesPending);
  }
}
