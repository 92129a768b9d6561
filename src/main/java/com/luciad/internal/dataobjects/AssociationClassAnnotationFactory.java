/*
 * Supplies, as a type annotation factory, an association-class annotation naming the property
 * found at one fixed position in the given data type's property list.
 */
package com.luciad.internal.dataobjects;

import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.datamodel.TLcdAssociationClassAnnotation;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;

public class AssociationClassAnnotationFactory implements TLcdDataTypeBuilder.TypeAnnotationFactory {

  private final int propertyIndex;

  public AssociationClassAnnotationFactory(int propertyIndex) {
    this.propertyIndex = propertyIndex;
  }

  public TLcdAssociationClassAnnotation newAssociationAnnotation(TLcdDataType dataType) {
    // The position is zero-based; a data type with no property at that position makes get throw an
    // IndexOutOfBoundsException.
    return new TLcdAssociationClassAnnotation(dataType.getProperties().get(propertyIndex));
  }

  @Override
  public ILcdAnnotation createAnnotation(TLcdDataType aDataType) {
    return newAssociationAnnotation(aDataType);
  }
}
