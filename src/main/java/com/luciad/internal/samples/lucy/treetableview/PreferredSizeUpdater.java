/*
 * Batches tree expansion and tree model events into a single delayed preferred-size update of the
 * table. Each event restarts one non-repeating 50 ms Swing timer, so a burst of closely spaced
 * events causes only one recomputation after the burst ends. The timer then calls
 * PreferredSizeTimerListener on the event dispatch thread.
 */
package com.luciad.internal.samples.lucy.treetableview;

import javax.swing.Timer;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

class PreferredSizeUpdater implements TreeExpansionListener, TreeModelListener {

  private final Timer timer = new Timer(50, new PreferredSizeTimerListener(this));
  final TreeTableView table;  

  PreferredSizeUpdater(TreeTableView aTableView) {
    table = aTableView;
    // Only expansion events are registered here; model events arrive because TreeTableView adds
    // this object to each model it is given.
    table.addTreeExpansionListener(this);
    timer.setCoalesce(true);
    timer.setRepeats(false);
  }

  private void invalidate() {
    timer.restart();
  }

  @Override
  public void treeExpanded(TreeExpansionEvent aTreeExpansionEvent) {
    invalidate();
  }

  @Override
  public void treeCollapsed(TreeExpansionEvent aTreeExpansionEvent) {
    invalidate();
  }

  @Override
  public void treeNodesChanged(TreeModelEvent aTreeModelEvent) {
    invalidate();
  }

  @Override
  public void treeNodesInserted(TreeModelEvent aTreeModelEvent) {
    invalidate();
  }

  @Override
  public void treeNodesRemoved(TreeModelEvent aTreeModelEvent) {
    invalidate();
  }

  @Override
  public void treeStructureChanged(TreeModelEvent aTreeModelEvent) {
    invalidate();
  }
}
