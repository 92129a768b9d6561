/*
 * Spatial element that adds one composition-type enum value; it is null until set and its setter
 * accepts any value, including null.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcSpatialStructureElement extends ALinIfcSpatialElement {

  private ELinIfcElementCompositionEnum compositionType;

  public ELinIfcElementCompositionEnum getCompositionType() {
    return compositionType;
  }

  public void setCompositionType(ELinIfcElementCompositionEnum aCompositionType) {
    compositionType = aCompositionType;
  }

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
