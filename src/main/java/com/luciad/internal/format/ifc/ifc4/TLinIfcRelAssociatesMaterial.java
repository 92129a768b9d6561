/*
 * Stores the material side of an association as a single reference and sends visitors to the visit
 * method meant for material associations.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcRelAssociatesMaterial
    extends ALinIfcRelAssociates
{
  private ILinIfcMaterialSelect relatingMaterial;

  public TLinIfcRelAssociatesMaterial()
  {
  }

  public ILinIfcMaterialSelect getRelatingMaterial()
  {
    return relatingMaterial;
  }

  public void setRelatingMaterial(ILinIfcMaterialSelect aRelatingMaterial)
  {
    relatingMaterial = aRelatingMaterial;
  }

  /**
   * Passes this object itself to the visitor, so the visitor reaches the relating material through
   * the getter.
   */
  public void accept(final ILcdModelVisitor aModelVisitor)
  {
    aModelVisitor.visitIfcRelAssociatesMaterial(this);
  }

}
