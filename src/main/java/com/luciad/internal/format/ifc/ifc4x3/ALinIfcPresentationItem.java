package com.luciad.internal.format.ifc.ifc4x3;


/**
 * Java POJO class for the IFC 4.3 ALIN_IFC_PRESENTATION_ITEM entity.
 *
 * IfcPresentationItem is the abstract supertype of items that carry presentation characteristics.
 */
public abstract class ALinIfcPresentationItem extends ALinIfc {

  /**
   * Concrete presentation items supply the visitor dispatch.
   */
  public abstract void accept(ILcdModelVisitor visitor);
}
