/*
 * Holds the same procedure type enum as the procedure class, but on the type-process base, and
 * dispatches to the procedure-type visit method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcProcedureType extends ALinIfcTypeProcess {

  private ELinIfcProcedureTypeEnum predefinedType;

  public ELinIfcProcedureTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcProcedureTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcProcedureType(this);
  }
}
