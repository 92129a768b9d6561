/*
 * A product representation tied to one material. setRepresentedMaterial does not add this object
 * to that material's hasRepresentation set, so both links must be set separately.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcMaterialDefinitionRepresentation extends ALinIfcProductRepresentation {

  private TLinIfcMaterial representedMaterial;

  public TLinIfcMaterial getRepresentedMaterial() {
    return representedMaterial;
  }

  public void setRepresentedMaterial(TLinIfcMaterial aRepresentedMaterial) {
    representedMaterial = aRepresentedMaterial;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcMaterialDefinitionRepresentation(this);
  }
}
