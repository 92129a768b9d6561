/*
 * Process entity describing a procedure by an identifier, a predefined type taken from an enum,
 * and an optional free-text type label. Fields start null and are filled by the setters. accept
 * routes visitors to the procedure callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <code>IfcProcedure = ENTITY
 *    SUBTYPE OF ( IfcProcess);
 *             ProcedureID                             : IfcIdentifier;
 *             ProcedureType                           : IfcProcedureTypeEnum;
 *             UserDefinedProcedureType                : OPTIONAL IfcLabel;
 *    END_ENTITY;
 * </code>
 */
public class TLinIfcProcedure extends ALinIfcProcess{

  private TLinIfcIdentifier procedureID;
  private ELinIfcProcedureTypeEnum procedureType;
  /**
   * Free-text type label kept alongside the enum; nothing here links whether it is set to which
   * enum value was chosen.
   */
  private TLinIfcLabel userDefinedProcedureType;

  public TLinIfcIdentifier getProcedureID() {
    return procedureID;
  }

  public void setProcedureID(TLinIfcIdentifier aProcedureID) {
    procedureID = aProcedureID;
  }

  public ELinIfcProcedureTypeEnum getProcedureType() {
    return procedureType;
  }

  public void setProcedureType(ELinIfcProcedureTypeEnum aProcedureType) {
    procedureType = aProcedureType;
  }

  public TLinIfcLabel getUserDefinedProcedureType() {
    return userDefinedProcedureType;
  }

  public void setUserDefinedProcedureType(TLinIfcLabel aUserDefinedProcedureType) {
    userDefinedProcedureType = aUserDefinedProcedureType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcProcedure(this);
  }
}
