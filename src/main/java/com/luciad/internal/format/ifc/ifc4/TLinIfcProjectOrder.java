/*
 * Control subclass holding an order type enum, a status label and a long description text, each
 * set and read on its own, and dispatching to the project-order visit method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcProjectOrder extends ALinIfcControl {

  /**
   * All three fields default to null, so code reading them must handle an unset type, status or
   * description.
   */
  private ELinIfcProjectOrderTypeEnum predefinedType;
  private TLinIfcLabel status;
  private TLinIfcText longDescription;

  public ELinIfcProjectOrderTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcProjectOrderTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  public TLinIfcLabel getStatus() {
    return status;
  }

  public void setStatus(TLinIfcLabel status) {
    this.status = status;
  }

  public TLinIfcText getLongDescription() {
    return longDescription;
  }

  public void setLongDescription(TLinIfcText longDescription) {
    this.longDescription = longDescription;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcProjectOrder(this);
  }
}
