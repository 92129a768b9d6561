package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcSpaceHeaterType extends ALinIfcFlowTerminalType {

  private ELinIfcSpaceHeaterTypeEnum predefinedType;

  /**
   * Predefined generic types for a space heater which can be further refined in the <code>ObjectType</code> attribute.
   */
  public ELinIfcSpaceHeaterTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSpaceHeaterTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // The visitor learns the concrete class here, so each subclass must override accept with its
    // own visit method.
    aVisitor.visitIfcSpaceHeaterType(this);
  }
}
