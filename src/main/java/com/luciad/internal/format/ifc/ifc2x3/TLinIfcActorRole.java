package com.luciad.internal.format.ifc.ifc2x3;

/**
 * This entity defines the roles attributed to actors in the AEC and FM domain. Only the project disciplines playing a
 * role for project are generally allowed to be declared. Use of instances of IfcActorRole in combination with actors
 * include for example: specification of the executing subcontractor and performing structural steel erection service,
 * or the tenant leasing an area.
 */
public class TLinIfcActorRole extends ALinIfc {

  /**
   * When this is USERDEFINED, userDefinedRole carries the actual role. The setters do not enforce
   * this pairing.
   */
  private ELinIfcRoleEnum role;
  private TLinIfcLabel userDefinedRole;
  private TLinIfcText description;

  /**
   * Role enumeration listing the predefined roles an actor may play. User defined roles can be but only if enumeration
   * value is set to USERDEFINED.
   */
  public ELinIfcRoleEnum getRole() {
    return role;
  }

  public void setRole(ELinIfcRoleEnum aRole) {
    role = aRole;
  }

  /**
   * User defined qualification of role performed. Only provided if Role setting is USERDEFINED.
   */
  public TLinIfcLabel getUserDefinedRole() {
    return userDefinedRole;
  }

  /**
   * Stored regardless of the role value; keeping it consistent with USERDEFINED is left to
   * callers.
   */
  public void setUserDefinedRole(TLinIfcLabel aUserDefinedRole) {
    userDefinedRole = aUserDefinedRole;
  }

  /**
   * Optional further definition describing the actor role assigned.
   */
  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText aDescription) {
    description = aDescription;
  }

  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcActorRole(this);
  }
}
