/*
 * Tree node for one VPF feature class that, on first access, builds one VpfTableNode per table of
 * the class. Both its id, which saved selection paths use, and its label are the feature class
 * name.
 */
package com.luciad.internal.lucy.addons.vpf;

import java.util.Vector;

import javax.swing.tree.TreeNode;

class VpfFeatureClassNode extends VpfBaseNode {
  private com.luciad.format.vpf.VpfFeatureClass featureClass;

    public VpfFeatureClassNode(VpfSelectionTree aTree, com.luciad.format.vpf.VpfFeatureClass fc, TreeNode parent) {
    super(aTree, parent);
        tree5 = aTree;
    featureClass = fc;
  }

  public com.luciad.format.vpf.VpfFeatureClass getFeatureClass() {
    return featureClass;
  }

  @Override
  protected Vector loadChildren() {
    com.luciad.format.vpf.VpfTable[] tables = featureClass.getTables();
    Vector result = new Vector();
    for (int i = 0; i < tables.length; i++) {
      result.addElement(new VpfTableNode(tree5, tables[i], this));
    }

    return result;
  }

  @Override
  public String getId() {
    return featureClass.getName();
  }

  @Override
  public String toString() {
    return featureClass.getName();
  }

    final VpfSelectionTree tree5;
}
