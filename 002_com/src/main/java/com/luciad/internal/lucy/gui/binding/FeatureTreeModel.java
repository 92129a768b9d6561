/*
 * Shows the features of one featured descriptor as a flat Swing tree: a private sentinel root
 * whose children are FeatureNode objects, one per feature index from 0 to getFeatureCount() - 1. A
 * child's position in the tree is its feature index, so getChild and getIndexOfChild mirror each
 * other without any lookup.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.util.ILcdFeaturedDescriptor;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Flat tree with one node per feature of the source.
 */
class FeatureTreeModel implements TreeModel {

  private ILcdFeaturedDescriptor source;
  private CopyOnWriteArrayList<TreeModelListener> listeners = new CopyOnWriteArrayList<>();
  /**
   * Identity sentinel: every root check uses ==, so no other object, even an equal one, counts as
   * the root.
   */
  private Object root = new Object();

  FeatureTreeModel(ILcdFeaturedDescriptor aSource) {
    source = aSource;
  }

  @Override
  public Object getRoot() {
    return root;
  }

  @Override
  public Object getChild(Object aParent, int aIndex) {
    if (aParent == root) {
      // A new node is built on each call, and aIndex is not range-checked here.
      return new FeatureNode(source, aIndex);
    } else {
      return null;
    }
  }

  @Override
  public int getChildCount(Object aParent) {
    if (aParent == root) {
      return source.getFeatureCount();
    } else {
      return 0;
    }
  }

  @Override
  public boolean isLeaf(Object aNode) {
    // Every node except the root is a leaf, which keeps the tree one level deep.
    return aNode != root;
  }

  @Override
  public void valueForPathChanged(TreePath aPath, Object newValue) {
    for (TreeModelListener listener : listeners) {
      listener.treeNodesChanged(new TreeModelEvent(
          this,
          aPath.getParentPath(),
          new int[]{getIndexOfChild(aPath.getParentPath().getLastPathComponent(), aPath.getLastPathComponent())},
          new Object[]{aPath.getLastPathComponent()}
      ));
    }
  }

  @Override
  public int getIndexOfChild(Object aParent, Object aChild) {
    if (aParent == root && aChild instanceof FeatureNode) {
      return ((FeatureNode) aChild).fIndex;
    }
    return -1;
  }

  @Override
  public void addTreeModelListener(TreeModelListener l) {
    listeners.add(l);
  }

  @Override
  public void removeTreeModelListener(TreeModelListener l) {
    listeners.remove(l);
  }
}
