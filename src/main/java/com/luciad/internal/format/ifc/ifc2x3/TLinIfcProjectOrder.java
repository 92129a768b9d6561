/*
 * Control entity for a project order. It holds an identifier, a predefined order type from an enum
 * and an optional status label. accept dispatches to the project-order visitor callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <code>IfcProjectOrder = ENTITY
 *    SUBTYPE OF ( IfcControl);
 *             ID                                      : IfcIdentifier;
 *             PredefinedType                          : IfcProjectOrderTypeEnum;
 *             Status                                  : OPTIONAL IfcLabel;
 *    END_ENTITY;
 * </code>
 */
public class TLinIfcProjectOrder extends ALinIfcControl {

  /**
   * Named iD so the accessor pair reads getID and setID, following the pattern of the other
   * fields.
   */
  private TLinIfcIdentifier iD;
  private ELinIfcProjectOrderTypeEnum predefinedType;
  /**
   * Optional, so it is null when no status was set.
   */
  private TLinIfcLabel status;

  public TLinIfcIdentifier getID() {
    return iD;
  }

  public void setID(TLinIfcIdentifier aID) {
    iD = aID;
  }

  public ELinIfcProjectOrderTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcProjectOrderTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public TLinIfcLabel getStatus() {
    return status;
  }

  public void setStatus(TLinIfcLabel aStatus) {
    status = aStatus;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcProjectOrder(this);
  }
}
