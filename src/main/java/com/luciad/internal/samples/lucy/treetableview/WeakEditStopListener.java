package com.luciad.internal.samples.lucy.treetableview;

import java.lang.ref.WeakReference;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import org.jdesktop.swingx.treetable.TreeTableModel;

/**
 * A listener that stops the table's cell editor when nodes are inserted or removed,
 * or when the tree structure changes.
 *
 * The table is only weakly referenced; once it is gone, the listener removes itself
 * from the model.
 */
class WeakEditStopListener implements TreeModelListener {

  private final WeakReference<TreeTableView> tableRef;

  public WeakEditStopListener(TreeTableView aTreeTable) {
    this.tableRef = new WeakReference<TreeTableView>(aTreeTable);
  }

  /**
   * Values changed in place leave the editor running; only inserts, removals and structure changes
   * stop it.
   */
  public void treeNodesChanged(TreeModelEvent aTreeModelEvent) { }

  public void treeNodesInserted(TreeModelEvent aTreeModelEvent) {
    stopEditingOnChange(aTreeModelEvent);
  }

  public void treeNodesRemoved(TreeModelEvent aTreeModelEvent) {
    stopEditingOnChange(aTreeModelEvent);
  }

  public void treeStructureChanged(TreeModelEvent aTreeModelEvent) {
    stopEditingOnChange(aTreeModelEvent);
  }

  private void stopEditingOnChange(TreeModelEvent aTreeModelEvent) {
    TreeTableView table = tableRef.get();
    if (table == null) {
      // The event source is the model this listener was added to; once the table has been
      // collected, the listener unregisters from that model.
      TreeTableModel model = (TreeTableModel) aTreeModelEvent.getSource();
      model.removeTreeModelListener(this);
    } else if (table.getCellEditor() != null) {
      // The editor decides whether editing can stop; its boolean result is ignored here.
      table.getCellEditor().stopCellEditing();
    }
  }
}
