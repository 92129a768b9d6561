/*
 * Represents one VPF coverage in the tree. The VpfNode base calls createChildren once, on first
 * access, to build one FeatureClassNode per feature class in the order the coverage returns them.
 * The coverage name is the id that VpfTree matches in lookups and saved paths, and toString gives
 * the description.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFCoverage;
import com.luciad.format.vpf.TLcdVPFFeatureClass;

import java.util.Vector;

import javax.swing.tree.TreeNode;

class CoverageNode extends VpfNode {
  /**
   * Protected so MergedCoverageNode can merge from its own coverage.
   */
  protected TLcdVPFCoverage coverage;

  public CoverageNode(VpfTree vpfTree, TLcdVPFCoverage pCoverage,
                      TreeNode pParent) {
    super(vpfTree, pParent);
    coverage = pCoverage;
  }

  public TLcdVPFCoverage getCoverage() {
    return coverage;
  }

  @Override
  protected Vector createChildren() {
    Vector v = new Vector();
    TLcdVPFFeatureClass m[] = coverage.getFeatureClasses();
    for (int i = 0; i < m.length; i++) {
      v.addElement(new FeatureClassNode(tree, m[i], this));
    }
    return v;
  }

  @Override
  public String getId() {
    return coverage.getName();
  }

  @Override
  public String toString() {
    return coverage.getDescription();
  }
}
