/*
 * Coverage node that lists the feature classes of its own coverage together with those of every
 * coverage added through addCoverage. Classes are merged by name into one MergedFeatureClassNode
 * each.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFCoverage;
import com.luciad.format.vpf.TLcdVPFFeatureClass;

import java.util.Vector;

import javax.swing.tree.TreeNode;

class MergedCoverageNode extends CoverageNode {

  private Vector mergedCoverages = new Vector();

  public MergedCoverageNode(VpfTree vpfTree, TLcdVPFCoverage pCoverage, TreeNode pParent) {
    super(vpfTree, pCoverage, pParent);
  }

  @Override
  protected Vector createChildren() {
    Vector v = new Vector();

    // The node's own coverage goes first, so its feature class becomes the primary one of each
    // merged node.
    addFeatureClasses(coverage, v);

    for (int i=0; i<mergedCoverages.size(); i++) {
      TLcdVPFCoverage coverage = (TLcdVPFCoverage) mergedCoverages.elementAt(i);
      addFeatureClasses(coverage, v);
    }

    return v;
  }

  /**
   * Has to be called before the children are first requested: VpfNode keeps the first
   * createChildren result, so coverages added later are not shown.
   */
  public void addCoverage(TLcdVPFCoverage pCoverage) {
    mergedCoverages.addElement(pCoverage);
  }

  private void addFeatureClasses(TLcdVPFCoverage coverage, Vector pVector) {
    TLcdVPFFeatureClass m[] = coverage.getFeatureClasses();
    for (int i=0; i<m.length; i++) {
      boolean contains = false;
      MergedFeatureClassNode featureClassNode;
      //merge feature classes based on their name
      for (int j=0; j<pVector.size(); j++) {
        featureClassNode = (MergedFeatureClassNode) pVector.elementAt(j);
        if (featureClassNode.getFeatureClass().getName().equals(m[i].getName())) {
          contains = true;
          featureClassNode.addFeatureClass(m[i]);
        }
      }
      if (!contains) {
        pVector.addElement(new MergedFeatureClassNode(tree, m[i], this));
      }
    }
  }
}
