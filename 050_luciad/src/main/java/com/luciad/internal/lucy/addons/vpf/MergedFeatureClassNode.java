/*
 * Leaf standing for several same-named feature classes from merged coverages. The first one drives
 * the node, and the others are kept in featureClasses and selected along with it.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFFeatureClass;

import java.util.Vector;

class MergedFeatureClassNode extends FeatureClassNode {

  private Vector featureClasses = new Vector();

  public MergedFeatureClassNode(VpfTree vpfTree, TLcdVPFFeatureClass pFeatureClass, CoverageNode pParent) {
    super(vpfTree, pFeatureClass, pParent);
  }

  public void addFeatureClass(TLcdVPFFeatureClass pFeatureClass) {
    featureClasses.addElement(pFeatureClass);
  }

  @Override
  public void setSelected(boolean pSelected) {
    super.setSelected(pSelected);
    // The extra classes are reported even when the superclass skipped an unchanged state.
    for (int i=0; i<featureClasses.size(); i++) {
      tree.selectionSupport.selectObject(featureClasses.elementAt(i), pSelected, 0);
    }
  }
}
