/*
 * Wraps a shape discretizer so that an SldDomainObject is discretized through the first shape it
 * contains, while every other object reaches the wrapped discretizer unchanged.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.shape.ILcdShapeList;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.geometry.discretization.DiscretizationException;
import com.luciad.view.lightspeed.geometry.discretization.GeometrySink;
import com.luciad.view.lightspeed.geometry.discretization.GeometryTransformation;
import com.luciad.view.lightspeed.geometry.discretization.ShapeDiscretizer;

//Takes care of special handling for SldDomainObject
class DrawingDiscretizerWrapper implements ShapeDiscretizer {

  final ShapeDiscretizer delegate;
  final LspDrawingDomainObjectSupplier owner;

  DrawingDiscretizerWrapper( LspDrawingDomainObjectSupplier owner, ShapeDiscretizer discretizer ) {
    this.owner = owner;
    delegate = discretizer;
  }

  @Override
  public void discretizeSFCT( Object aShape, GeometryTransformation aTransformation, TLspContext aSGContext, GeometrySink aSink ) throws DiscretizationException {
    if ( aShape instanceof SldDomainObject ) {
      // The SldDomainObject is cast to ILcdShapeList and only its shape at index 0 is discretized.
      // Any later shapes in the list are never passed to the delegate.
      delegate.discretizeSFCT( ( (ILcdShapeList) aShape ).getShapeAt( 0 ), aTransformation, aSGContext, aSink );
    } else {
      delegate.discretizeSFCT( aShape, aTransformation, aSGContext, aSink );
    }
  }
}
