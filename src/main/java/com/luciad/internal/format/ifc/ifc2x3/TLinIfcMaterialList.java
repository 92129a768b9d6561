/*
 * Holds materials in a List, so their order is kept and a material may appear more than once; the
 * getter returns that live list.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

public class TLinIfcMaterialList
    extends ALinIfc
    implements ILinIfcMaterialSelect, ILinIfcObjectReferenceSelect
{
  private List<TLinIfcMaterial> materials;

  public List<TLinIfcMaterial> getMaterials() {
    return materials;
  }

  public void setMaterials(List<TLinIfcMaterial> materials) {
    this.materials = materials;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcMaterialList(this);
  }
}
