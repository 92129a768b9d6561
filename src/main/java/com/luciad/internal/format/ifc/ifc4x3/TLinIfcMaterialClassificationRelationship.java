/*
 * Links one material to a set of classification selections typed by the
 * ILinIfcClassificationSelect interface, so different implementations can sit in the same set.
 * Both fields hold caller-supplied references as-is, and visitors are routed to
 * visitIfcMaterialClassificationRelationship.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcMaterialClassificationRelationship extends ALinIfc {

  private Set<ILinIfcClassificationSelect> materialClassifications;

  private TLinIfcMaterial classifiedMaterial;

  public Set<ILinIfcClassificationSelect> getMaterialClassifications() {
    return materialClassifications;
  }

  public void setMaterialClassifications(Set<ILinIfcClassificationSelect> aMaterialClassifications) {
    materialClassifications = aMaterialClassifications;
  }

  public TLinIfcMaterial getClassifiedMaterial() {
    return classifiedMaterial;
  }

  public void setClassifiedMaterial(TLinIfcMaterial aClassifiedMaterial) {
    classifiedMaterial = aClassifiedMaterial;
  }

  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcMaterialClassificationRelationship(this);
  }
}
