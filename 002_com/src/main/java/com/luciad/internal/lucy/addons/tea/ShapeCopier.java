/*
 * Both transfer entry points compare the source and destination model references with equals
 * before copying. The shape entry point goes through copyToDestinationChecked, and the object
 * entry point casts to a shape and goes through copyToDestination. A match clones the shape
 * through a. A mismatch logs a failure to the log listener and yields null.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.transfer.a;

/**
 * Transfer handler that copies shapes into a model.
 *
 * Shapes are only copied when the source and destination models share the same
 * model reference.
 */
public final class ShapeCopier extends a {

  public ShapeCopier( com.luciad.util.ILcdFilter layerFilter ) {
    super( layerFilter );
  }

  @Override
  protected com.luciad.shape.ILcdShape a( com.luciad.shape.ILcdShape aShape, com.luciad.model.ILcdModel aModelContext ) {
    // Clones without any transformation, which is why the references have to match. The model
    // context is not used.
    return (com.luciad.shape.ILcdShape) aShape.clone();
  }

  protected com.luciad.shape.ILcdShape copyToDestination( com.luciad.shape.ILcdShape aShape, com.luciad.model.ILcdModel aSource, com.luciad.model.ILcdModel aDestination ) {
    if ( ( aSource.getModelReference().equals( aDestination.getModelReference() ) ) ) {
      com.luciad.shape.ILcdShape copyShape = a( aShape, aSource );
      // A null clone falls through to the final return, so this gives the same results as
      // copyToDestinationChecked.
      if ( copyShape != null ) {
        return copyShape;
      }
    } else {
      getLogListener().fail( "Could not copy shape from source to destination reference" );
    }
    return null;
  }

  protected com.luciad.shape.ILcdShape copyToDestinationChecked( com.luciad.shape.ILcdShape aShape, com.luciad.model.ILcdModel aSource, com.luciad.model.ILcdModel aDestination ) {
    if ( ( aSource.getModelReference().equals( aDestination.getModelReference() ) ) ) {
      return a( aShape, aSource);
    } else {
      getLogListener().fail( "Could not copy shape from source to destination reference" );
      return null;
    }
  }

  @Override
  protected Object b( com.luciad.shape.ILcdShape aShape, com.luciad.model.ILcdModel aSource, com.luciad.model.ILcdModel aDestination ) {
    return copyToDestinationChecked( aShape, aSource, aDestination );
  }

  @Override
  protected Object a( Object aDomainObject, com.luciad.model.ILcdModel aSource, com.luciad.model.ILcdModel aDestination ) {
    // Casts without checking, so a domain object that is not a shape throws ClassCastException.
    return copyToDestination( (com.luciad.shape.ILcdShape)aDomainObject, aSource, aDestination );
  }
}
