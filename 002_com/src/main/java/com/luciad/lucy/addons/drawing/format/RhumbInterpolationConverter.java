package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.samples.lucy.drawing.AbstractDomainObjectConverter;

/**
 * Domain object converter that only accepts shapes which use rhumb line interpolation.
 */
class RhumbInterpolationConverter
    extends AbstractDomainObjectConverter {

  /**
   * Create a domain object converter for the given shape format.
   *
   * @param aShapeFormat The shape format to base this converter on.
   */
  RhumbInterpolationConverter( RhumbOwnerFormat owner, ShapeFormat aShapeFormat, ShapeCodec aShapeCodec, com.luciad.util.ILcdFilter aPredicate ) {
    // The owner argument is not kept; only the format, codec and predicate reach the base
    // converter.
    super( aShapeFormat, aShapeCodec, aPredicate );
  }

  @Override
  public boolean canConvert( Object aDomainObject,
                             com.luciad.model.ILcdModel aFromModel,
                             com.luciad.model.ILcdModel aToModel,
                             Class aHint ) {
    // The base check runs first, and the cast is only reached after the instanceof test, so a
    // non-shape object yields false instead of a ClassCastException; any interpolation other than
    // exactly "rhumb" (case-sensitive) is rejected.
    return super.canConvert( aDomainObject, aFromModel, aToModel, aHint ) && aDomainObject instanceof com.luciad.shape.ILcdCurve &&
           "rhumb".equals( ( (com.luciad.shape.ILcdCurve) aDomainObject ).getInterpolation() );
  }
}
