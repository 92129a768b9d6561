/*
 * Simple property that points at another object through a reference select type, with an optional
 * usage name as text; accept dispatches to visitIfcPropertyReferenceValue.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcPropertyReferenceValue extends ALinIfcSimpleProperty {
  private TLinIfcText usageName;
  /**
   * Declared as the select interface, so an object of any type that implements
   * ILinIfcObjectReferenceSelect can be stored here.
   */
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
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPropertyReferenceValue(this);
  }
}
