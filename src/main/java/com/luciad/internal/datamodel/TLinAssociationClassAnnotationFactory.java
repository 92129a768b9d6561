package com.luciad.internal.datamodel;

import com.luciad.datamodel.TLcdAssociationClassAnnotation;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;

/**
 * Annotation factory that creates a 'TLcdAssociationClassAnnotation' for the property
 * at a given index of the annotated type.
 */
public class TLinAssociationClassAnnotationFactory implements TLcdDataTypeBuilder.TypeAnnotationFactory<TLcdAssociationClassAnnotation> {

  /**
   * Index into aType.getProperties(); it must be in range for every type this factory annotates,
   * or createAnnotation throws IndexOutOfBoundsException.
   */
  private final int propertyIndex;

  public TLinAssociationClassAnnotationFactory( int aPropertyIndex ) {
    propertyIndex = aPropertyIndex;
  }

  @Override
  public TLcdAssociationClassAnnotation createAnnotation( TLcdDataType aType ) {
    return new TLcdAssociationClassAnnotation( aType.getProperties().get( propertyIndex ) );
  }
}
