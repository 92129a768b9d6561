package com.luciad.internal.format.ifc.ifc4x3;


/**
 * Java POJO class for the IFC 4.3 ALIN_IFC_PRE_DEFINED_COLOUR entity.
 * 
 * IfcPreDefinedColour is a colour that relates to one of the predefined colours.
 */
public abstract class ALinIfcPreDefinedColour extends ALinIfcPreDefinedItem implements ILinIfcColour {

  /**
   * Concrete predefined colours supply the visitor dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
