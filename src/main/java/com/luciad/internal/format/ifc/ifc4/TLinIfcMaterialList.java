/*
 * Holds an ordered material list that can be used wherever a material select is expected, and
 * hands itself to the material-list visit method.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

/**
 * A List, so material order and duplicate entries are both kept.
 */
public class TLinIfcMaterialList extends ALinIfc implements ILinIfcMaterialSelect {

  /**
   * Null until set; the setter keeps the caller's list, so changes through either reference are
   * seen by both.
   */
  private List<TLinIfcMaterial> materials;

  public List<TLinIfcMaterial> getMaterials() {
    return materials;
  }

  public void setMaterials(List<TLinIfcMaterial> aMaterials) {
    materials = aMaterials;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcMaterialList(this);
  }
}
