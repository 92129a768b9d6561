package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>IfcSolidModel provides a generalization over various representation forms of solids.</p>
 */
public abstract class ALinIfcSolidModel extends ALinIfcGeometricRepresentationItem implements ILinIfcBooleanOperand {

  /**
   * Concrete solid kinds must each supply their own dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aLcdModelVisitor);
}
