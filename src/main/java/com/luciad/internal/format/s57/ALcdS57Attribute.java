/*
 * Base for S57 attributes that carry a non-null attribute class descriptor, from which the numeric
 * code is read. Equality compares runtime class and descriptor, while the hash uses only the code,
 * so each subclass needs nothing more to be usable as a hash key.
 */
package com.luciad.internal.format.s57;

import com.luciad.format.s57.ILcdS57Attribute;
import com.luciad.format.s57.TLcdS57AttributeClassDescriptor;

/**
 * Base class for {@link ILcdS57Attribute} implementations.
 */
public abstract class ALcdS57Attribute implements ILcdS57Attribute {

  private TLcdS57AttributeClassDescriptor attributeClassDescriptor;

  protected ALcdS57Attribute(TLcdS57AttributeClassDescriptor aAttributeClassDescriptor) {
    // Rejecting null here keeps getCode and hashCode from failing later, since both read the
    // descriptor.
    if (aAttributeClassDescriptor == null) {
      throw new IllegalArgumentException("Attribute class descriptor is null.");
    }

    this.attributeClassDescriptor = aAttributeClassDescriptor;
  }

  public TLcdS57AttributeClassDescriptor getAttributeClassDescriptor() {
    return attributeClassDescriptor;
  }

  @Override
  public int getCode() {
    return getAttributeClassDescriptor().getCode();
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (aObject == null) {
      return false;
    }
    // Requiring the exact same runtime class means two different subclasses never compare equal,
    // even with equal descriptors.
    if (getClass() == aObject.getClass()) {
      ALcdS57Attribute that = (ALcdS57Attribute) aObject;
      return attributeClassDescriptor != null ? attributeClassDescriptor.equals(that.attributeClassDescriptor) : that.attributeClassDescriptor == null;
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    int result = 17;
    // Example: a code of 5 gives 31 * 17 + 5 = 532.
    result = 31 * result + getCode();
    return result;
  }
}
