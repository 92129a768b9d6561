package com.luciad.internal.format.asterix;

import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.datamodel.TLcdDataProperty;

/**
 * This annotation is used to identify the source property.
 */
public class SourcePropertyAnnotation implements ILcdAnnotation {

  private final TLcdDataProperty sourceProperty;

  public SourcePropertyAnnotation(TLcdDataProperty aSourceProperty) {
    //We check for a few known properties to make sure that it is indeed a source property.
    final TLcdDataProperty sicProperty = aSourceProperty.getType().getProperty("SystemIdentificationCode");
    // Both checks need an Integer sub-property; a source type lacking either one is rejected at
    // construction.
    if (sicProperty == null || sicProperty.getType().getInstanceClass() != Integer.class) {
      throw new IllegalArgumentException("The source property should have a SystemIdentificationCode sub-property");
    }
    final TLcdDataProperty sacProperty = aSourceProperty.getType().getProperty("SystemAreaCode");
    if (sacProperty == null || sacProperty.getType().getInstanceClass() != Integer.class) {
      // This message names SystemIdentificationCode even though the check is on SystemAreaCode.
      throw new IllegalArgumentException("The source property should have a SystemIdentificationCode sub-property");
    }
    sourceProperty = aSourceProperty;
  }

  public TLcdDataProperty getSourceProperty() {
    return sourceProperty;
  }
}
