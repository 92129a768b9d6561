package com.luciad.view.swing;

import com.luciad.internal.gui.swing.TLinTreeModelUtil;
import com.luciad.internal.view.TLinThreadInvocationUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Listens to tree changes, and calls the original listener. It also keeps track of the expansion of
 * the nodes, and makes sure it is kept.
 */
class ExpansionPreservingTreeListener implements TreeModelListener {
  private TreeModelListener delegate;
  private TLcdLayerTree tree;
  /**
   * These are expanded nodes recorded inside removed subtrees, held weakly. A subtree that is
   * removed and inserted again, as in a move, reopens the way it was.
   */
  private HashSet<WeakNodeKey> expandedNodes = new HashSet<WeakNodeKey>();

  public ExpansionPreservingTreeListener(TreeModelListener aDelegateListener, TLcdLayerTree aTree) {
    delegate = aDelegateListener;
    tree = aTree;
  }

  public void treeNodesChanged(TreeModelEvent e) {
    delegate.treeNodesChanged(e);
  }

  public void treeNodesInserted(final TreeModelEvent e) {
    // store the expanded state of the tree before any of its children are inserted
    final ArrayList<?> expandedNodes = getExpandedNodes();
    delegate.treeNodesInserted(e);

    // This is deferred so the restore runs after the tree has processed the insert.
    TLinThreadInvocationUtil.invokeLaterInSwingThread(new Runnable() {
      public void run() {
        // restore the expansion
        expandNodes(expandedNodes);

        // expand (and restore the expansion) for the new nodes
        Object[] path = e.getPath();
        TreePath treePath = new TreePath(path);
        Object[] children = e.getChildren();
        for (Object child : children) {
          restoreExpansion(child, treePath);
        }
      }
    });
  }

  public void treeNodesRemoved(TreeModelEvent e) {
    // collect all expanded nodes under the children that are to be removed, so
    // that we can restore the expanded state later on
    Object[] children = e.getChildren();
    // This must run before the delegate, because once the nodes are removed the tree no longer
    // reports their paths as expanded.
    for (Object aChildren : children) {
      TreePath path = new TreePath(e.getPath());
      collectExpandedNodes(aChildren, path.pathByAddingChild(aChildren));
    }
    delegate.treeNodesRemoved(e);
  }

  public void treeStructureChanged(TreeModelEvent e) {
    // store the expanded state of the tree before its structure changes
    final ArrayList<?> expandedNodes = getExpandedNodes();
    delegate.treeStructureChanged(e);
    TLinThreadInvocationUtil.invokeLaterInSwingThread(new Runnable() {
      public void run() {
        // restore the expansion
        expandNodes(expandedNodes);
      }
    });
  }

  private void collectExpandedNodes(Object aNode, TreePath aPathToNode) {
    TreeModel model = tree.getModel();

    int childCount = model.getChildCount(aNode);
    if (childCount > 0) {
      // JTree.isExpanded is false when any ancestor is collapsed, so only expanded nodes in open
      // branches are recorded. Leaves are skipped because they cannot expand.
      if (tree.isExpanded(aPathToNode)) {
        expandedNodes.add(new WeakNodeKey(aNode));
      }
      for (int i = 0; i < childCount; i++) {
        Object child = model.getChild(aNode, i);
        collectExpandedNodes(child, aPathToNode.pathByAddingChild(child));
      }
    }
  }

  private void restoreExpansion(Object aNode, TreePath aPathToParent) {
    TreeModel model = tree.getModel();
    int childCount = model.getChildCount(aNode);
    if (childCount > 0) {
      TreePath path = aPathToParent.pathByAddingChild(aNode);
      // Each record is consumed once, so a later insert of the same node does not reopen it again.
      boolean wasExpanded = expandedNodes.remove(new WeakNodeKey(aNode));
      if(wasExpanded) {
        tree.expandPath(path);
      }
      for (int i = 0; i < childCount; i++) {
        Object child = model.getChild(aNode, i);
        restoreExpansion(child, path);
      }
    }
  }

  /**
   * Obtains the expanded nodes in the current tree.
   * @return a list of the expanded nodes
   */
  private ArrayList<Object> getExpandedNodes() {
    Enumeration<TreePath> expandedNodes = tree.getExpandedDescendants(new TreePath(new Object[]{tree.getModel().getRoot()}));
    ArrayList<Object> result = new ArrayList<Object>();
    // getExpandedDescendants returns null when the root itself is not expanded.
    if (expandedNodes != null) {
      while (expandedNodes.hasMoreElements()) {
        TreePath path = expandedNodes.nextElement();
        // Nodes are kept rather than paths, and paths are rebuilt on restore. Nodes no longer in
        // the model yield no path and are skipped.
        result.add(path.getLastPathComponent());
      }
    }
    return result;
  }

  /**
   * Expands the given nodes in the tree.
   * @param aNodesToExpand the nodes to expand
   */
  private void expandNodes(ArrayList<?> aNodesToExpand) {
    for (Object node : aNodesToExpand) {
      TreePath path = TLinTreeModelUtil.getPathToRoot(node, tree.getModel());
      if (path != null) {
        tree.expandPath(path);
      }
    }
  }

  /**
   * A WeakReference that compares by the identity of its referent, so that nodes can be kept
   * in a set without keeping them alive.
   */
  private class WeakNodeKey extends WeakReference<Object> {
    public WeakNodeKey(Object referent) {
      super(referent);
    }

    /**
     * Keys are equal when their referents are the same object; two cleared keys are also equal.
     */
    public boolean equals(Object obj) {
      if (obj instanceof WeakNodeKey) {
        WeakNodeKey myWeakReference = (WeakNodeKey) obj;
        Object o = myWeakReference.get();
        if (o == null) {
          return get() == null;
        }
        return o == get();
      }
      return super.equals(obj);
    }

    public int hashCode() {
      Object o = get();
      if (o == null) {
        return super.hashCode();
      }
      return o.hashCode() + 33;
    }
  }
}
