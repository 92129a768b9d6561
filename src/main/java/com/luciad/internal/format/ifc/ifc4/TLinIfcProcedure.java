/*
 * Adds a procedure type enum to the process base class and routes visitors to their procedure
 * visit method; the enum is null until set.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcProcedure extends ALinIfcProcess {

  private ELinIfcProcedureTypeEnum predefinedType;

  public ELinIfcProcedureTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcProcedureTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcProcedure(this);
  }
}
