/*
 * Type-level counterpart of the procedure entity, holding the same predefined procedure type enum
 * but dispatching to visitIfcProcedureType instead.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcProcedureType extends ALinIfcTypeProcess {
  private ELinIfcProcedureTypeEnum predefinedType;

  public ELinIfcProcedureTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcProcedureTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcProcedureType(this);
  }
}
