package com.luciad.internal.format.ifc.ifc4x3;


/**
 * Java POJO class for the IFC 4.3 ALIN_IFC_PRE_DEFINED_CURVE_FONT entity.
 * 
 * IfcPreDefinedCurveFont is a curve style font that relates to one of the predefined curve fonts.
 */
public abstract class ALinIfcPreDefinedCurveFont extends ALinIfcPreDefinedItem implements ILinIfcCurveStyleFontSelect {

  /**
   * Concrete predefined curve fonts supply the visitor dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
