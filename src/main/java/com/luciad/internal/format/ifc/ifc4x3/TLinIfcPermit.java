/*
 * Control object with a predefined permit type, a status label and a long description, each
 * replaced wholesale by its setter.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcPermit extends ALinIfcControl {

  private ELinIfcPermitTypeEnum predefinedType;
  private TLinIfcLabel status;
  private TLinIfcText longDescription;

  public ELinIfcPermitTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcPermitTypeEnum predefinedType) {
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
  public void accept(ILcdModelVisitor aVisitor) {
    // Routes to the permit visit method, so visitors can handle permits apart from other controls.
    aVisitor.visitIfcPermit(this);
  }
}
