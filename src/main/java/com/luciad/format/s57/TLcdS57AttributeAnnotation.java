/*
 * A data-model annotation that links a value to its S-57 attribute class descriptor; the
 * constructor is package-private, so only code in this package can create one.
 */
package com.luciad.format.s57;

import com.luciad.datamodel.ILcdAnnotation;

public class TLcdS57AttributeAnnotation implements ILcdAnnotation {
  private TLcdS57AttributeClassDescriptor attributeClassDescriptor;

  TLcdS57AttributeAnnotation(TLcdS57AttributeClassDescriptor aAttributeClassDescriptor) {
    attributeClassDescriptor = aAttributeClassDescriptor;
  }

  public TLcdS57AttributeClassDescriptor getAttributeClassDescriptor() {
    return attributeClassDescriptor;
  }
}
