/*
 * Presents a Swing TreeModel with each node's children in reverse order, mapping child indices
 * both ways. Root, child counts and leaf tests pass through unchanged. The wrapped model reports
 * changes to a ReversedTreeModelListener, which mirrors each event and calls the package-level
 * fire methods here to pass it on to this model's own listeners.
 */
package com.luciad.internal.lucy.addons.kml22.tree;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Decorator class diplaying the elements of an underlying tree model in
 * reverse order.
 */
public class ReversedTreeModel implements TreeModel {

  TreeModel model;

  /**
   * A copy-on-write list lets listeners be added or removed while an event is being delivered.
   */
  private List<TreeModelListener> listeners = new CopyOnWriteArrayList<TreeModelListener>();

  public ReversedTreeModel(TreeModel aModel) {
    model = aModel;
    model.addTreeModelListener(new ReversedTreeModelListener(this));
  }

  @Override
  public Object getRoot() {
    return model.getRoot();
  }

  @Override
  public Object getChild(Object aParent, int aIndex) {
    int childCount = model.getChildCount(aParent);
    // View index i maps to wrapped index count - i - 1, so with 4 children, view index 0 reads
    // wrapped index 3.
    return model.getChild(aParent, reverseIndex(childCount, aIndex));
  }

  @Override
  public int getChildCount(Object aParent) {
    return model.getChildCount(aParent);
  }

  @Override
  public boolean isLeaf(Object aNode) {
    return model.isLeaf(aNode);
  }

  @Override
  public void valueForPathChanged(TreePath aPath, Object aNewValue) {
    model.valueForPathChanged(aPath, aNewValue);
  }

  @Override
  public int getIndexOfChild(Object aParent, Object aChild) {
    int result = model.getIndexOfChild(aParent, aChild);
    int childCount = model.getChildCount(aParent);
    // A -1 from the wrapped model, meaning the node is not a child, is returned unchanged.
    return reverseIndex(childCount, result);
  }

  @Override
  public void addTreeModelListener(TreeModelListener aL) {
    listeners.add(aL);
  }

  @Override
  public void removeTreeModelListener(TreeModelListener aL) {
    listeners.remove(aL);
  }


  /**
   * Mirrors an index among aMaxIndex children, so index 1 of 5 becomes 3. The same formula
   * converts in both directions.
   */
  final int reverseIndex(int aMaxIndex, int aIndex) {
    if (aIndex == -1) {
      return aIndex;
    }
    return aMaxIndex - aIndex - 1;
  }

  final void fireNodesInserted(TreeModelEvent aEvent) {
    for (TreeModelListener o : listeners) {
      TreeModelListener listener = o;
      listener.treeNodesInserted(aEvent);
    }
  }

  final void fireNodesRemoved(TreeModelEvent aEvent) {
    for (TreeModelListener o : listeners) {
      TreeModelListener listener = o;
      listener.treeNodesRemoved(aEvent);
    }
  }

  final void fireStructureChanged(TreeModelEvent aEvent) {
    for (TreeModelListener o : listeners) {
      TreeModelListener listener = o;
      listener.treeStructureChanged(aEvent);
    }
  }

  final void fireNodesChanged(TreeModelEvent aEvent) {
    for (TreeModelListener o : listeners) {
      TreeModelListener listener = o;
      listener.treeNodesChanged(aEvent);
    }
  }
}
