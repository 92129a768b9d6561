/*
 * Abstract tree node whose children are built once, on first access, through loadChildren, and
 * which carries a check state that can be pushed down or pulled up. setOn writes the state to
 * itself and to every Checkable child, then asks the tree's DefaultTreeModel to repaint this node.
 * notifyChanged instead recomputes the state from the children and passes the change up through
 * Checkable parents. Each child accessor calls ensureLoaded first, so children stays null until
 * one of them runs.
 */
package com.luciad.internal.lucy.addons.vpf;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

abstract class VpfBaseNode implements Checkable, TreeNode {
  private TreeNode parent;
  private Vector children;
  private boolean pathExpanded;

    public VpfBaseNode(VpfSelectionTree aTree, TreeNode node) {
        tree = aTree;
    children = null;
    pathExpanded = false;
    parent = node;
    selected = false;
  }

  /**
   * Stores the given flag on this node but marks every ancestor as expanded (true), so
   * saveSelectionPaths can walk from the root down to this node; the parent is cast to
   * VpfBaseNode.
   */
  public void markPathExpanded(boolean expanded) {
    pathExpanded = expanded;
    if (getParent() != null) {
      ((VpfBaseNode) getParent()).markPathExpanded(true);
    }
  }

  public boolean isPathExpanded() {
    return pathExpanded;
  }

  private boolean selected;
  /**
   * True when at least one Checkable child is on; an empty child list gives false.
   */
  private boolean hasSelectedChild() {
    boolean found = false;
    ensureLoaded();
    for (int i = 0; i < children.size(); i++) {
      Object child = children.get(i);
      if (child instanceof Checkable) {
        found |= ((Checkable) child).isOn();
      }
    }
    return found;
  }

  @Override
  public void notifyChanged() {
    // The model is told about a change only when the derived state flips, but the parent is
    // notified either way, so every ancestor recomputes its own state.
    boolean newSel = hasSelectedChild();
    if (newSel != selected) {
      selected = newSel;
      ((DefaultTreeModel) tree.getModel()).nodeChanged(this);
    }
    if (parent != null && parent instanceof Checkable) {
      ((Checkable) parent).notifyChanged();
    }
  }

  @Override
  public void setOn(boolean b) {
    selected = b;
    ensureLoaded();
    for (int i = 0; i < children.size(); i++) {
      Object child = children.get(i);
      if (child instanceof Checkable) {
        ((Checkable) child).setOn(b);
      }
    }
    ((DefaultTreeModel) tree.getModel()).nodeChanged(this);
  }

  @Override
  public boolean isOn() {
    return selected;
  }

  @Override
  public Enumeration children() {
    ensureLoaded();
    return children.elements();
  }

  @Override
  public boolean getAllowsChildren() {
    return true;
  }

  public abstract String getId();

  @Override
  public TreeNode getChildAt(int aIndex) {
    ensureLoaded();
    return (TreeNode) children.elementAt(aIndex);
  }

  @Override
  public int getChildCount() {
    ensureLoaded();
    return children.size();
  }

  @Override
  public int getIndex(TreeNode aNode) {
    ensureLoaded();
    return children.indexOf(aNode);
  }

  @Override
  public TreeNode getParent() {
    return parent;
  }

  @Override
  public boolean isLeaf() {
    return false;
  }

  /**
   * An empty Vector replaces a null result from loadChildren, so accessors never see null and
   * loadChildren runs once per node.
   */
  final void ensureLoaded() {
    if (children == null) {
      children = loadChildren();
      if (children == null) {
        children = new Vector();
      }
    }
  }

  protected abstract Vector loadChildren();

    final VpfSelectionTree tree;
}
