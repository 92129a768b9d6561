/*
 * Simple property whose value is a reference to another object, typed through the object-reference
 * select interface, plus an optional usage label.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <code>IfcPropertyReferenceValue = ENTITY
 *    SUBTYPE OF ( IfcSimpleProperty);
 *             UsageName                               : OPTIONAL IfcLabel;
 *             PropertyReference                       : OPTIONAL IfcObjectReferenceSelect;
 *    END_ENTITY;
 * </code>
 */
public class TLinIfcPropertyReferenceValue extends ALinIfcSimpleProperty {

  private TLinIfcLabel usageName;
  /**
   * The interface type lets any implementing entity serve as the reference; the getter returns it
   * as that interface, so callers must test the concrete type before casting.
   */
  private ILinIfcObjectReferenceSelect propertyReference;

  public TLinIfcPropertyReferenceValue() {
  }

  public TLinIfcLabel getUsageName() {
    return usageName;
  }

  public void setUsageName(TLinIfcLabel aUsageName) {
    usageName = aUsageName;
  }

  public ILinIfcObjectReferenceSelect getPropertyReference() {
    return propertyReference;
  }

  public void setPropertyReference(ILinIfcObjectReferenceSelect aPropertyReference) {
    propertyReference = aPropertyReference;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPropertyReferenceValue(this);
  }
}
