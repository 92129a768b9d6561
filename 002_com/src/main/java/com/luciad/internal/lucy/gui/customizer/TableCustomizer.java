package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.ILcyLucyEnv;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Panel with a table to do customization of a domain object in a Lucy sample.
 */
public abstract class TableCustomizer extends LayerBasedCustomizerPanel {

  private JScrollPane scrollPane;
  private boolean columnsSized = false;
  private ChangeTrackingTableModel tableModel;
  JTable table;
  private ChangesPendingListener listener;

  /**
   * Creates the table customizer based on the given Lucy environment.
   *
   * @param aLucyEnv            The Lucy Environment for the table
   * @param aHorizontalScrolling if true, the table will scroll horizontally
   */
  public TableCustomizer(ILcyLucyEnv aLucyEnv, boolean aHorizontalScrolling) {
    super(aLucyEnv);
    // The abstract createTableModel is called from this constructor, before subclass fields are
    // assigned. Its result is wrapped in a ChangeTrackingTableModel.
    tableModel = new ChangeTrackingTableModel(this, createTableModel());
    table = new CellEditorTable(this, tableModel);

    // Select single cells
    table.setColumnSelectionAllowed(false);
    table.setRowSelectionAllowed(false);
    // setCellSelectionEnabled(true) turns row and column selection back on, so this call decides
    // the final selection mode.
    table.setCellSelectionEnabled(true);

    scrollPane = new TableScrollPane(this, table, aHorizontalScrolling);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

    if (aHorizontalScrolling) {
      // Without AUTO_RESIZE_OFF, JTable squeezes the columns to fit the viewport, leaving nothing
      // to scroll horizontally.
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    }

    setLayout(new BorderLayout());
    add(scrollPane, BorderLayout.CENTER);

    // When the user clicks away from an editor, the editor should save the content.
    addEditorFocusListener((DefaultCellEditor) table.getDefaultEditor(Object.class));
    addEditorFocusListener((DefaultCellEditor) table.getDefaultEditor(String.class));
    addEditorFocusListener((DefaultCellEditor) table.getDefaultEditor(Number.class));
  }

  /**
   * Creates a new table model for this customizer, showing the properties of the current customized model object.
   *
   * @return The method returns a table model, whose contents are used to populate the visible table of the customizer.
   */
  protected abstract TableModel createTableModel();

  /**
   * Returns an editor for the cell specified by the row and column.<br/>
   * This method is called from {@link CellEditorTable#getCellEditor(int, int)}.
   *
   * @param aRow the row to request editor for
   * @param aColumn the column to request an editor for
   * @return an editor for the given cell
   *
   * @see CellEditorTable
   */
  protected abstract TableCellEditor getCellEditor(int aRow, int aColumn);

  public ChangesPendingListener getListener() {
    return listener;
  }

  public void setListener(ChangesPendingListener aListener) {
    listener = aListener;
  }

  /**
   * Adds a focus listener to the component of the given editor, so that when focus is lost, the change is
   * committed by calling {@link javax.swing.CellEditor#stopCellEditing()}.
   *
   * @param aEditor the cell editor which might lose focus to other components without the change being stored otherwise.
   * @see EditorFocusListener
   * @see DefaultCellEditor#getComponent()
   */
  protected final void addEditorFocusListener(DefaultCellEditor aEditor) {
    aEditor.getComponent().addFocusListener(new EditorFocusListener(this));
  }

  /**
   * Returns the table used in the customizer.
   *
   * @return The method returns the table used in the customizer.
   */
  public JTable getTable() {
    return table;
  }

  /**
   * Returns the table model.
   *
   * @return the table model.
   */
  public TableModel getTableModel() {
    // This returns the model held by the change-tracking wrapper.
    return tableModel.getModel();
  }

  @Override
  protected void refreshPanel() {
    refresh( isPanelEditable() );
  }

  /**
   * Refreshes the state of the customized object and the columns.
   * The preferred column widths are set the first time this is called with a customized object.
   *
   * @param aEditable whether the panel is editable
   */
  public final void refresh(boolean aEditable) {
    // Cancel the active editor
    if (table.getCellEditor() != null) {
      // A pending edit is cancelled, not committed, so its value is never written into the
      // refreshed object.
      table.getCellEditor().cancelCellEditing();
    }

    // Update the rows
    refreshRows();

    // Show table only if sensible
    scrollPane.setVisible(getObject() != null);

    // Remove any selection
    table.clearSelection();

    // Make sure columns have a reasonable size on first run
    if (!columnsSized && getObject() != null) {
      for (int i = 0; i < table.getColumnCount(); i++) {
        sizeColumn(table, i, 5);
      }
      columnsSized = true;
    }

    repaint();
  }

  /**
   * Refreshes the table of this customizer from the customized object.
   */
  protected void refreshRows() { /* Nop */ }

  /**
   * Set the column width in the given table.
   *
   * @param aTable table to size
   * @param aColumn number of the column
   * @param aSpace space to add
   */
  private void sizeColumn(JTable aTable, int aColumn, int aSpace) {
    javax.swing.table.TableColumn lColumn = aTable.getColumnModel().getColumn(aColumn);
    int lWidth = 0;
    TableCellRenderer lHeaderRenderer = lColumn.getHeaderRenderer();
    if (lHeaderRenderer == null) {
      lHeaderRenderer = aTable.getTableHeader().getDefaultRenderer();
    }
    Component lComponent = lHeaderRenderer.getTableCellRendererComponent(aTable, lColumn.getHeaderValue(), false, false, 0, 0);
    // With no rows, the header width is used. Otherwise the width of the widest cell over all rows
    // is used.
    lWidth = lComponent.getPreferredSize().width;
    for (int i = 0; i < aTable.getRowCount(); i++) {
      TableCellRenderer lRenderer = aTable.getCellRenderer(i, aColumn);
      lComponent = lRenderer.getTableCellRendererComponent(aTable, aTable.getValueAt(i, aColumn), false, false, i, aColumn);
      int lCurWidth = lComponent.getPreferredSize().width;
      lWidth = (i == 0) ? lCurWidth : Math.max(lWidth, lCurWidth);
    }
    // aSpace is added on both sides: a widest cell of 80 with aSpace 5 gives 90.
    lColumn.setPreferredWidth(lWidth + 2 * aSpace);
  }

  public void setChangesPending(boolean aPending) {
    // setListener must have been called first; with no listener this throws NullPointerException.
    listener.setChangesPending(aPending);
  }
}
