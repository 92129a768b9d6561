/*
 * Base for the container levels of the VPF tree. It implements Swing's TreeNode over a child
 * Vector that a subclass's createChildren builds on first access, and the Vector is then kept. The
 * selected flag means that at least one direct child is selected when it is recomputed bottom-up
 * by updateSelectionState, while setSelected pushes a state down through the whole subtree. The
 * expanded flag is separate from JTree expansion and decides what VpfTree saves.
 */
package com.luciad.internal.lucy.addons.vpf;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

abstract class VpfNode implements SelectableNode, TreeNode {
  private TreeNode parentNode;
  /**
   * Null until the first loadChildren, and never rebuilt after that.
   */
  private Vector children;
  private boolean expanded;

  private boolean selected;

  final VpfTree tree;

  public VpfNode(VpfTree vpfTree, TreeNode pParent) {
    tree = vpfTree;
    children = null;
    expanded = false;
    parentNode = pParent;
    selected = false;
  }

  /**
   * Expanding also marks every ancestor as expanded, since the recursion always passes true; false
   * affects only this node.
   */
  public void setExpanded(boolean pExpanded) {
    expanded = pExpanded;
    if (getParent() != null) {
      ((VpfNode) getParent()).setExpanded(true);
    }
  }

  public boolean isExpanded() {
    return expanded;
  }

  private boolean computeSelected() {
    boolean partSelected = false;
    loadChildren();
    for (int i = 0; i < children.size(); i++) {
      Object childNode = children.get(i);
      if (childNode instanceof SelectableNode) {
        partSelected |= ((SelectableNode) childNode).isSelected();
      }
    }
    return partSelected;
  }

  /**
   * Recomputes from the children, repaints only when the value changes, then continues up to the
   * root.
   */
  @Override
  public void updateSelectionState() {
    boolean newSelectionState;
    if (computeSelected()) {
      newSelectionState = true;
    }
    else {
      newSelectionState = false;
    }
    if (newSelectionState != selected) {
      selected = newSelectionState;
      ((DefaultTreeModel) tree.getModel()).nodeChanged(this);
    }
    if (parentNode != null && parentNode instanceof SelectableNode) {
      ((SelectableNode) parentNode).updateSelectionState();
    }
  }

  @Override
  public void setSelected(boolean pSelected) {
    selected = pSelected;
    // Loads children first, so selecting a node builds and selects its whole subtree down to the
    // leaves.
    loadChildren();
    for (int i = 0; i < children.size(); i++) {
      Object childNode = children.get(i);
      if (childNode instanceof SelectableNode) {
        ((SelectableNode) childNode).setSelected(pSelected);
      }
    }
    ((DefaultTreeModel) tree.getModel()).nodeChanged(this);
  }

  @Override
  public boolean isSelected() {
    return selected;
  }

  @Override
  public Enumeration children() {
    loadChildren();
    return children.elements();
  }

  @Override
  public boolean getAllowsChildren() {
    return true;
  }

  public abstract String getId();

  @Override
  public TreeNode getChildAt(int childIndex) {
    loadChildren();
    return (TreeNode) children.elementAt(childIndex);
  }

  @Override
  public int getChildCount() {
    loadChildren();
    return children.size();
  }

  @Override
  public int getIndex(TreeNode node) {
    loadChildren();
    return children.indexOf(node);
  }

  @Override
  public TreeNode getParent() {
    return parentNode;
  }

  @Override
  public boolean isLeaf() {
    return false;
  }

  final void loadChildren() {
    if (children == null) {
      children = createChildren();
      if (children == null) {
        children = new Vector();
      }
    }
  }

  protected abstract Vector createChildren();
}
