/*
 * Serves as both renderer and editor for Boolean table cells. Rendering goes to a
 * BooleanCellRenderer, and editing goes to the default Boolean editor of a JTable. Whatever check
 * box either one returns has its text and tooltip cleared. Listeners registered here are kept in
 * this object, not in the delegate. EditingStateForwarder relays the delegate's stop and cancel
 * events by firing new events with this object as source.
 */
package com.luciad.internal.samples.lucy.tableview;

import java.awt.Component;
import java.util.EventObject;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Combines the Boolean cell editor and renderer.
 */
class BooleanCellEditorRenderer implements TableCellEditor, TableCellRenderer {
  private TableCellRenderer rendererDelegate;
  private TableCellEditor editorDelegate;

  /**
   * A copy-on-write list lets a listener remove itself while an event is being fired, without a
   * ConcurrentModificationException.
   */
  private final CopyOnWriteArrayList<CellEditorListener> editorListeners = new CopyOnWriteArrayList<CellEditorListener>();

  public BooleanCellEditorRenderer() {
    // The throwaway table exists only to obtain its default Boolean editor. Only the editor is
    // kept.
    JTable table = new JTable();
    rendererDelegate = new BooleanCellRenderer();
    editorDelegate = table.getDefaultEditor(Boolean.class);
    // Without this forwarder, listeners registered on this object would never learn that the
    // delegate stopped or cancelled editing.
    editorDelegate.addCellEditorListener(new EditingStateForwarder());
  }

  @Override
  public Component getTableCellRendererComponent(JTable aTable,
                                                 Object aValue,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int aRow,
                                                 int aColumn) {
    Component tableCellRendererComponent = rendererDelegate
      .getTableCellRendererComponent(aTable, aValue, isSelected, hasFocus, aRow, aColumn);
    // The delegate may leave text or a tooltip on the check box, so both are blanked each time the
    // component is handed out.
    clearCheckBoxText(tableCellRendererComponent);
    return tableCellRendererComponent;
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    Component component = editorDelegate.getTableCellEditorComponent(table, value, isSelected, row, column);
    clearCheckBoxText(component);
    return component;
  }

  @Override
  public Object getCellEditorValue() {
    return editorDelegate.getCellEditorValue();
  }

  @Override
  public boolean isCellEditable(EventObject anEvent) {
    return editorDelegate.isCellEditable(anEvent);
  }

  @Override
  public boolean shouldSelectCell(EventObject anEvent) {
    return editorDelegate.shouldSelectCell(anEvent);
  }

  @Override
  public boolean stopCellEditing() {
    return editorDelegate.stopCellEditing();
  }

  @Override
  public void cancelCellEditing() {
    editorDelegate.cancelCellEditing();
  }

  @Override
  public void addCellEditorListener(CellEditorListener l) {
    // Listeners stay here rather than on the delegate, so the events they receive name this object
    // as the source.
    editorListeners.add(l);
  }

  @Override
  public void removeCellEditorListener(CellEditorListener l) {
    editorListeners.remove(l);
  }

  private void fireEditingStopped() {
    // One event object is shared by all listeners for a single notification.
    ChangeEvent event = new ChangeEvent(this);
    for (CellEditorListener l : editorListeners) {
      l.editingStopped(event);
    }
  }

  private void fireEditingCanceled() {
    ChangeEvent event = new ChangeEvent(this);
    for (CellEditorListener l : editorListeners) {
      l.editingCanceled(event);
    }
  }

  /**
   * Components that are not a JCheckBox are returned unchanged.
   */
  private void clearCheckBoxText(Component aTableCellRendererComponent) {
    if (aTableCellRendererComponent instanceof JCheckBox) {
      ((JCheckBox) aTableCellRendererComponent).setText("");
      ((JCheckBox) aTableCellRendererComponent).setToolTipText(null);
    }
  }

  private class EditingStateForwarder implements CellEditorListener {
    @Override
    public void editingStopped(ChangeEvent e) {
      fireEditingStopped();
    }

    @Override
    public void editingCanceled(ChangeEvent e) {
      fireEditingCanceled();
    }
  }
}
