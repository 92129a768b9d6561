/*
 * Attaches a material to the inherited related objects; the field is typed by a select interface,
 * so several kinds fit, and accept dispatches to visitIfcRelAssociatesMaterial.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRelAssociatesMaterial extends TLinIfcRelAssociates {

  private ILinIfcMaterialSelect fRelatingMaterial;

  public ILinIfcMaterialSelect getRelatingMaterial() {
    return fRelatingMaterial;
  }

  public void setRelatingMaterial(ILinIfcMaterialSelect aRelatingMaterial) {
    fRelatingMaterial = aRelatingMaterial;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcRelAssociatesMaterial(this);
  }
}
