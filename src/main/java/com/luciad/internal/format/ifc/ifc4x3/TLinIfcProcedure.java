/*
 * Process entity that carries one predefined procedure type, which stays null until
 * setPredefinedType is called; accept routes the object to visitIfcProcedure.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcProcedure extends ALinIfcProcess {
  private ELinIfcProcedureTypeEnum predefinedType;

  public ELinIfcProcedureTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcProcedureTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcProcedure(this);
  }
}
