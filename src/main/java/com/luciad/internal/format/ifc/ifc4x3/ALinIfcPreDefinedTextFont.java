package com.luciad.internal.format.ifc.ifc4x3;


/**
 * Java POJO class for the IFC 4.3 ALIN_IFC_PRE_DEFINED_TEXT_FONT entity.
 *
 * IfcPreDefinedTextFont is a text font that relates to one of the predefined text fonts.
 */
public abstract class ALinIfcPreDefinedTextFont extends ALinIfcPreDefinedItem implements ILinIfcTextFontSelect {

  /**
   * Concrete predefined text fonts supply the visitor dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
