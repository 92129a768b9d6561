package com.luciad.internal.format.ifc.ifc4x3;

/**
 * A duct fitting is an element that connects duct segments of possibly different cross section properties to each other (shape, height, width, diameter,
 * etc.), and defines a
 * directional change of a particular duct segment allowing the airflow to split between duct segments. Duct fittings could also be used to define where a
 * duct segment terminates.
 */
public class TLinIfcDuctFitting extends TLinIfcFlowFitting {

  /**
   * Null means no predefined type was given. The visitor still reaches this object through
   * visitIfcDuctFitting.
   */
  private ELinIfcDuctFittingTypeEnum predefinedType;

  public ELinIfcDuctFittingTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(
      ELinIfcDuctFittingTypeEnum aPredefinedType ) {
    this.predefinedType = aPredefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcDuctFitting( this );
  }
}
