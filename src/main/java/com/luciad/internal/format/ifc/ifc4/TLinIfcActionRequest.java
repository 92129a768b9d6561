/*
 * Plain action request record extending ALinIfcControl; its predefined type, status label and long
 * description are set and read as is, and each is null until set.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcActionRequest extends ALinIfcControl {

  private ELinIfcActionRequestTypeEnum predefinedType;
  private TLinIfcLabel status;
  private TLinIfcText longDescription;

  public ELinIfcActionRequestTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcActionRequestTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public TLinIfcLabel getStatus() {
    return status;
  }

  public void setStatus(TLinIfcLabel aStatus) {
    status = aStatus;
  }

  public TLinIfcText getLongDescription() {
    return longDescription;
  }

  public void setLongDescription(TLinIfcText aLongDescription) {
    longDescription = aLongDescription;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    // Calls the visitor method for this concrete type, so visitors see an action request rather
    // than a generic control.
    visitor.visitIfcActionRequest(this);
  }
}
