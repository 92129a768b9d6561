/*
 * Extends the product representation with a back reference to the material it represents; the
 * setter stores that reference but does not add this object to the material's hasRepresentation
 * set.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcMaterialDefinitionRepresentation
    extends TLinIfcProductRepresentation
{
  private TLinIfcMaterial representedMaterial;

  public TLinIfcMaterial getRepresentedMaterial() {
    return representedMaterial;
  }

  public void setRepresentedMaterial(TLinIfcMaterial representedMaterial) {
    this.representedMaterial = representedMaterial;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcMaterialDefinitionRepresentation(this);
  }
}
