/*
 * Abstract spatial element that adds a composition type enum value; concrete subclasses implement
 * accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Models the IFC entity: <code>IfcSpatialStructureElement</code>
 */
public abstract class ALinIfcSpatialStructureElement
    extends ALinIfcSpatialElement {

  /**
   * Null until set, because no default composition is chosen here.
   */
  private ELinIfcElementCompositionEnum compositionType;

  public ELinIfcElementCompositionEnum getCompositionType() {
    return compositionType;
  }

  public void setCompositionType(ELinIfcElementCompositionEnum aCompositionType) {
    compositionType = aCompositionType;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);

}
