/*
 * Every non-tree cell is rendered through one DelegatingRenderer that consults the pluggable
 * rendering policy, and is edited through the pluggable editor provider. Each tree model set on
 * the table gets two listeners: one stops editing on structural changes, and the other schedules a
 * delayed resize. Preferred size is recomputed only once a rendering policy is present, so if the
 * model is set first, sizing waits for the next expansion or model event.
 */
package com.luciad.internal.samples.lucy.treetableview;

import com.luciad.internal.samples.lucy.tableview.CellEditorProvider;
import com.luciad.internal.samples.lucy.tableview.TableTransferHandler;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.event.TreeModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableModel;

import com.luciad.internal.samples.lucy.tableview.CellRenderingPolicy;
import com.luciad.util.ILcdDisposable;
import com.luciad.view.ILcdLayer;

/**
 * Tree table whose non-tree columns are rendered through a CellRenderingPolicy and edited under a
 * CellEditorProvider, optionally gated by a layer's editability.
 */
class TreeTableView extends JXTreeTable {

  CellRenderingPolicy rendererProvider;
  private CellEditorProvider editPolicy;
  private final ILcdLayer editingSupport;

  /**
   * This listener holds the table only weakly, so it does not keep the table reachable from the
   * model.
   */
  private final TreeModelListener modelListener = new WeakEditStopListener(this);
  private final PreferredSizeUpdater expansionListener = new PreferredSizeUpdater(this);
  private final DelegatingRenderer rendererDispatcher = new DelegatingRenderer(this);

  TreeTableView() {
    this(null);
  }

  TreeTableView(ILcdLayer aEditSupport) {
    setTransferHandler(new TableTransferHandler(this));
    editingSupport = aEditSupport;
  }

  @Override
  public void setTreeTableModel(TreeTableModel aTreeModel) {
    // Both listeners are detached from the previous model before it is replaced, so the old model
    // no longer stops edits or triggers resizes on this table.
    if (getTreeTableModel() != null) {
      getTreeTableModel().removeTreeModelListener(modelListener);
      getTreeTableModel().removeTreeModelListener(expansionListener);
    }
    super.setTreeTableModel(aTreeModel);
    if (aTreeModel != null) {
      aTreeModel.addTreeModelListener(modelListener);
      aTreeModel.addTreeModelListener(expansionListener);
      // The table is sized at once for the new model instead of waiting for the timer.
      updatePreferredSize();
    }
  }

  public CellRenderingPolicy getRendererProvider() {
    return rendererProvider;
  }

  public CellEditorProvider getEditPolicy() {
    return editPolicy;
  }

  public void setRendererProvider(CellRenderingPolicy aRendererProvider) {
    rendererProvider = aRendererProvider;
  }

  public void setEditPolicy(CellEditorProvider aEditPolicy) {
    editPolicy = aEditPolicy;
  }

  @Override
  protected JTableHeader createDefaultTableHeader() {
    JTableHeader header = super.createDefaultTableHeader();
    // Our table needs to be registered so that it can properly
    // handle tooltips.
    header.setTable(this);
    return header;
  }

  @Override
  public TableCellRenderer getCellRenderer(int row, int column) {
    // The tree column keeps the SwingX renderer. Other columns share the dispatcher, which is
    // first primed with this cell's delegate so that its rollover methods answer for the right
    // renderer even before painting.
    if (isHierarchical(column)) {
      return super.getCellRenderer(row, column);
    }
    rendererDispatcher.updateRenderer(row, column);
    return rendererDispatcher;
  }

  @Override
  public Component prepareRenderer(TableCellRenderer aRenderer, int aRow, int aColumn) {
    Component rendererComponent = super.prepareRenderer(aRenderer, aRow, aColumn);
    // The tooltip is recomputed on every render, so it follows the current column width.
    updateTooltip(rendererComponent, getCellRect(aRow, aColumn, false));
    return rendererComponent;
  }

  @Override
  public Object getValueAt(int aRow, int aColumn) {
    // Column 0 yields the tree node itself rather than a model value.
    if (aColumn > 0) {
      return super.getValueAt(aRow, aColumn);
    } else {
      return getPathForRow(aRow).getLastPathComponent();
    }
  }

  private static void updateTooltip(Component aRendererComponent, Rectangle aCellRect) {
    if (aRendererComponent instanceof JLabel) {
      JLabel label = (JLabel) aRendererComponent;
      // The full text becomes a tooltip only when the label's minimum width exceeds the cell's.
      // Example: a 140 px label in a 100 px cell gets a tooltip; an 80 px label clears it.
      if (aRendererComponent.getMinimumSize().getWidth() > aCellRect.getWidth()) {
        label.setToolTipText(label.getText());
      } else {
        label.setToolTipText(null);
      }
    }
  }

  @Override
  public boolean isCellEditable(int aRow, int aColumn) {
    // Editing needs three things: the layer must allow it, the model must report the cell
    // editable, and the edit policy must accept the cell.
    return isEditingAllowed() && (super.isCellEditable(aRow, aColumn) && editPolicy.isCellEditable(this, aRow, aColumn));
  }

  private boolean isEditingAllowed() {
    // Without a layer, editing is always allowed. With a layer, the layer must both support
    // editing and currently be editable.
    return editingSupport != null ? editingSupport.isEditableSupported() && editingSupport.isEditable() : true;
  }

  @Override
  public TableCellEditor getCellEditor(int aRow, int aColumn) {
    // Returning null here means Swing starts no editor for a cell that the policy rejects.
    if (!editPolicy.isCellEditable(this, aRow, aColumn)) {
      return null;
    }
    return editPolicy.getCellEditor(this, aRow, aColumn);
  }

  @Override
  public void removeEditor() {
    // A disposable editor is released before Swing removes it, while getCellEditor still returns
    // it.
    if (getCellEditor() instanceof ILcdDisposable) {
      ((ILcdDisposable) getCellEditor()).dispose();
    }
    super.removeEditor();
  }

  void updatePreferredSize() {
    if (rendererProvider != null) {
      // packAll fits every column to its content; the viewport then takes the new preferred size,
      // and revalidate redoes the layout.
      packAll();
      setPreferredScrollableViewportSize(getPreferredSize());
      revalidate();
    }
  }

}
