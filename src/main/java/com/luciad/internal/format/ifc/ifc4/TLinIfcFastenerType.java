package com.luciad.internal.format.ifc.ifc4;

/**
 * The IfcFastenerType defines a type of IfcFastener. This entity is used to define those attributes that are shared by all stock instances of the type.
 */
public class TLinIfcFastenerType extends ALinIfcElementComponentType {

  /**
   * Held apart from the predefined type of any fastener instance.
   */
  private ELinIfcFastenerTypeEnum fPredefinedType;

  public ELinIfcFastenerTypeEnum getPredefinedType() {
    return fPredefinedType;
  }

  public void setPredefinedType(ELinIfcFastenerTypeEnum aPredefinedType) {
    fPredefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFastenerType(this);
  }
}
