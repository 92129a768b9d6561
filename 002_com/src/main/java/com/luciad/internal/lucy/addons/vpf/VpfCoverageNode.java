/*
 * Tree node for one VPF coverage whose children, created on first access, are one
 * VpfFeatureClassNode per feature class, in the order the coverage returns them. Its id is the
 * coverage id, which saved selection paths and findChildById match on; its label is the coverage
 * name.
 */
package com.luciad.internal.lucy.addons.vpf;

import java.util.Vector;

import javax.swing.tree.TreeNode;

class VpfCoverageNode extends VpfBaseNode {
  private com.luciad.format.vpf.VpfCoverage coverage;

    public VpfCoverageNode(VpfSelectionTree aTree, com.luciad.format.vpf.VpfCoverage cov, TreeNode parent) {
    super(aTree, parent);
        tree4 = aTree;
    coverage = cov;
  }

  public com.luciad.format.vpf.VpfCoverage getCoverage() {
    return coverage;
  }

  @Override
  protected Vector loadChildren() {
    com.luciad.format.vpf.VpfFeatureClass[] featureClasses = coverage.getFeatureClasses();

    Vector result = new Vector();
    for (int i = 0; i < featureClasses.length; i++) {
      result.addElement(new VpfFeatureClassNode(tree4, featureClasses[i], this));
    }

    return result;
  }

  @Override
  public String getId() {
    return coverage.getId();
  }

  @Override
  public String toString() {
    return coverage.getName();
  }

    final VpfSelectionTree tree4;
}
