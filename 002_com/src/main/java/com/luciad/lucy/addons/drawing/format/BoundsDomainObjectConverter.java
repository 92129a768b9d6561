package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.samples.lucy.drawing.AbstractDomainObjectConverter;
import com.luciad.shape.b_2;

/**
 * Converter for bounds that turns away objects of type b_2 even when the base converter accepts
 * them.
 */
class BoundsDomainObjectConverter
    extends AbstractDomainObjectConverter {

  /**
   * Create a domain object converter for the given shape format.
   *
   * @param aShapeFormat The shape format to base this converter on.
   */
  BoundsDomainObjectConverter( BoundsFormat owner, ShapeFormat aShapeFormat, ShapeCodec aShapeCodec, com.luciad.util.ILcdFilter aPredicate ) {
    super( aShapeFormat, aShapeCodec, aPredicate );
  }

  @Override
  public boolean canConvert( Object aDomainObject,
                             com.luciad.model.ILcdModel aFromModel,
                             com.luciad.model.ILcdModel aToModel,
                             Class aHint ) {
    // The base check runs first; b_2 objects are always refused.
    return super.canConvert( aDomainObject, aFromModel, aToModel, aHint ) && !( aDomainObject instanceof b_2 );
  }
}
