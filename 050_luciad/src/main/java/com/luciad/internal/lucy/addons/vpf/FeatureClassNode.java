/*
 * Leaf of the VPF tree for one feature class that the user can check. It keeps its own selected
 * flag, and a change expands its ancestors, repaints the row and reports the feature class to the
 * tree's selectionSupport. updateSelectionState lets the parent coverage node recompute its
 * partial state, and the icon is taken from the tree's icon provider whenever the feature class is
 * set.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFFeatureClass;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

class FeatureClassNode extends DefaultMutableTreeNode implements SelectableNode {

  private CoverageNode parentCoverageNode;
  private TLcdVPFFeatureClass featureClass;
  private com.luciad.gui.j icon = null;

  private boolean selected;

  final VpfTree tree;

  public FeatureClassNode(VpfTree vpfTree, TLcdVPFFeatureClass pFeatureClass, CoverageNode pParent) {
    // tree has to be assigned before setFeatureClass, because that call reads tree.iconProvider.
    tree = vpfTree;
    parentCoverageNode = pParent;
    setFeatureClass(pFeatureClass);
  }

  @Override
  public void updateSelectionState() {
    if (parentCoverageNode != null) {
      parentCoverageNode.updateSelectionState();
    }
  }

  @Override
  public void setSelected(boolean pSelected) {
    // Acts only on a real change, so a repeated call with the same value reports nothing.
    // setExpanded(true) on the parent also marks every higher node as expanded, which lets VpfTree
    // save this leaf.
    if (pSelected != selected) {
      selected = pSelected;
      ((VpfNode) this.getParent()).setExpanded(true);
      ((DefaultTreeModel) tree.getModel()).nodeChanged(this);
      tree.selectionSupport.selectObject(getFeatureClass(), pSelected, 0);
    }
  }

  @Override
  public boolean isSelected() {
    return selected;
  }

  /**
   * Returns the coverage node given at construction, because the node is placed in its parent's
   * child Vector directly rather than through DefaultMutableTreeNode insertion.
   */
  @Override
  public TreeNode getParent() {
    return parentCoverageNode;
  }

  public void setIcon(com.luciad.gui.j pIcon) {
    icon = pIcon;
  }

  public com.luciad.gui.j getIcon() {
    return icon;
  }

  public void setFeatureClass(TLcdVPFFeatureClass pFeatureClass) {
    featureClass = pFeatureClass;
    if (tree.iconProvider != null) {
      setIcon(tree.iconProvider.getIcon(pFeatureClass));
    }
    else {
      setIcon(null);
    }
  }

  public TLcdVPFFeatureClass getFeatureClass() {
    return featureClass;
  }

  public String getName() {
    return getFeatureClass().getName();
  }

  @Override
  public String toString() {
    return getFeatureClass().getDescription();
  }
}
