/*
 * Control entity for a project order, holding a predefined order type, a status label and a long
 * text description in independent nullable fields.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcProjectOrder extends ALinIfcControl {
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

  /**
   * Each concrete entity overrides accept so that the visitor callback matches the runtime class
   * rather than a base-class callback.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcProjectOrder(this);
  }
}
