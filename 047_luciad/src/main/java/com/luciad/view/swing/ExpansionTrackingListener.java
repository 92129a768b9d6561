/*
 * Wraps another tree model listener for the layer tree and keeps the tree's expansion state across
 * model changes. For inserts and structure changes, it first snapshots the expanded nodes, and for
 * structure changes also the selection. It then forwards the event and queues a task on the Swing
 * thread that re-expands those nodes. For removals, it records which removed nodes were expanded,
 * as weak references in a set; when the same objects are inserted again, the insert task expands
 * them and drops them from the set.
 */
package com.luciad.view.swing;

import com.luciad.internal.swing.tree.TreePathUtil;
import com.luciad.internal.view.TLinThreadInvocationUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Listener used to keep track of the expanded nodes in the LayerTree.
 */
class ExpansionTrackingListener implements TreeModelListener {

  private TreeModelListener listener;
  LayerTree tree;

  /**
   * Nodes seen expanded when their subtree was removed, matched by object identity through
   * WeakNodeRef; recordExpanded adds entries and restoreExpanded consumes them.
   */
  private HashSet<WeakNodeRef> expandedNodes = new HashSet<WeakNodeRef>();

  /**
   * Creates a new listener
   */
  public ExpansionTrackingListener(TreeModelListener listener, LayerTree tree) {
    this.listener = listener;
    this.tree = tree;
  }

  @Override
  public void treeNodesChanged(TreeModelEvent e) {
    listener.treeNodesChanged(e);
  }

  @Override
  public void treeNodesInserted(TreeModelEvent e) {
    // Taken before the wrapped listener sees the event, so it reflects the expansion state from
    // before that listener reacts.
    final ArrayList expandedNodes = getExpandedNodes();
    listener.treeNodesInserted(e);
    final TreeModelEvent event = e;

    TLinThreadInvocationUtil.invokeLaterInSwingThread(
        new InsertExpansionTask(this, expandedNodes, event)
    );
  }

  @Override
  public void treeNodesRemoved(TreeModelEvent e) {
    Object[] children = e.getChildren();
    TreePath path = new TreePath(e.getPath());
    for (Object child : children) {
      // Child would have just been removed from the model, so use the
      // event path to acquire its path.
      recordExpanded(child, path.pathByAddingChild(child));
    }
    listener.treeNodesRemoved(e);
  }

  @Override
  public void treeStructureChanged(TreeModelEvent e) {
    final ArrayList expandedNodes = getExpandedNodes();
    // The selection is captured here too and is reapplied by the structure task after
    // re-expansion.
    List selectedObjects = tree.getSelectedObjects();
    final List parentSelectedObjects = selectedObjects;

    listener.treeStructureChanged(e);

    TLinThreadInvocationUtil.invokeLaterInSwingThread(new StructureExpansionTask(this, expandedNodes, parentSelectedObjects));
  }

  /**
   * path already ends at the node itself. Nodes that the model reports with no children are
   * neither recorded nor descended into, so leaves never enter the set.
   */
  private void recordExpanded(Object parent, TreePath path) {
    TreeModel model = tree.getModel();
    int count = model.getChildCount(parent);
    if (count > 0) {
      if (tree.isExpanded(path)) {
        expandedNodes.add(new WeakNodeRef(this, parent));
      }
      for (int i = 0; i < count; i++) {
        Object child = model.getChild(parent, i);
        recordExpanded(child, path.pathByAddingChild(child));
      }
    }
  }

  final void restoreExpanded(Object parent, TreePath path) {
    TreeModel model = tree.getModel();
    int count = model.getChildCount(parent);
    if (count > 0) {
      TreePath nodePath = path.pathByAddingChild(parent);
      // remove both tests for and consumes the record, so a node is re-expanded at most once per
      // recorded removal.
      if (expandedNodes.remove(new WeakNodeRef(this, parent))) {
        tree.expandPath(nodePath);
      }
      for (int i = 0; i < count; i++) {
        restoreExpanded(model.getChild(parent, i), nodePath);
      }
    }
  }

  /**
   * Returns node objects rather than paths, so expandNodes can look them up again in the changed
   * model. getExpandedDescendants returns null when the root is not expanded, which gives an empty
   * list.
   */
  private ArrayList<Object> getExpandedNodes() {
    TreePath path = new TreePath(new Object[] { tree.getModel().getRoot() });
    Enumeration en = tree.getExpandedDescendants(path);
    ArrayList<Object> expandedNodes = new ArrayList<Object>();
    if (en != null) {
      while (en.hasMoreElements()) {
        expandedNodes.add(((TreePath) en.nextElement()).getLastPathComponent());
      }
    }
    return expandedNodes;
  }

  final void expandNodes(ArrayList<?> expandedNodes) {
    for (Object expandedNode : expandedNodes) {
      // Nodes no longer in the model give a null path and are skipped.
      TreePath treePath = TreePathUtil.findPath(expandedNode, tree.getModel());
      if (treePath != null) {
        tree.expandPath(treePath);
      }
    }
  }
}
