/*
 * Abstract property node tied to one material by reference; the material stays null until set, and
 * subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcMaterialProperties extends ALinIfc {
  private TLinIfcMaterial material;

  public TLinIfcMaterial getMaterial() {
    return material;
  }

  public void setMaterial(TLinIfcMaterial aMaterial) {
    material = aMaterial;
  }

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
