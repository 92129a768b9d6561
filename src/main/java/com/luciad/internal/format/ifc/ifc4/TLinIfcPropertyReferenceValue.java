/*
 * Simple property whose value is a reference to another object through the object reference select
 * interface, plus a usage name text, and which dispatches to the reference-value visit method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcPropertyReferenceValue extends ALinIfcSimpleProperty {

  private TLinIfcText usageName;
  private ILinIfcObjectReferenceSelect propertyReference;

  public TLinIfcText getUsageName() {
    return usageName;
  }

  public void setUsageName(TLinIfcText usageName) {
    this.usageName = usageName;
  }

  public ILinIfcObjectReferenceSelect getPropertyReference() {
    return propertyReference;
  }

  public void setPropertyReference(ILinIfcObjectReferenceSelect propertyReference) {
    this.propertyReference = propertyReference;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPropertyReferenceValue(this);
  }
}
