/*
 * Links one material to a set of classification notations; the material's classifiedAs set is the
 * reverse link, and setting either side leaves the other unchanged.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcMaterialClassificationRelationship
    extends ALinIfc
{
  /**
   * A Set, so entries that are equal by equals collapse into one, and the type promises no order.
   */
  private Set<ILinIfcClassificationNotationSelect> materialClassifications;
  private TLinIfcMaterial classifiedMaterial;

  public Set<ILinIfcClassificationNotationSelect> getMaterialClassifications() {
    return materialClassifications;
  }

  public void setMaterialClassifications(Set<ILinIfcClassificationNotationSelect> materialClassifications) {
    this.materialClassifications = materialClassifications;
  }

  public TLinIfcMaterial getClassifiedMaterial() {
    return classifiedMaterial;
  }

  public void setClassifiedMaterial(TLinIfcMaterial classifiedMaterial) {
    this.classifiedMaterial = classifiedMaterial;
  }

  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcMaterialClassificationRelationship(this);
  }
}
