/*
 * Model reference handler for DrawingShapeEditor that turns a model reference into a
 * transformation supplied by the Lightspeed view's transformation provider. All other reference
 * handling comes from ModelReferenceHandler.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.internal.lucy.map.reference.ModelReferenceHandler;
import com.luciad.internal.lucy.map.reference.ReferenceContext;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.DomainObjectConverter;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.transformation.ReferenceTransformation;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;

class DrawingModelReferenceHandler extends ModelReferenceHandler {
  final DrawingShapeEditor owner;


  DrawingModelReferenceHandler( DrawingShapeEditor owner, DomainObjectConverter aDomainObjectConverter, ReferenceContext aReferenceContext, ILcyLucyEnv aLucyEnv ) {
    super( aDomainObjectConverter, aReferenceContext, aLucyEnv );
    this.owner = owner;
  }


  @Override
  protected ReferenceTransformation resolveModel( ILcdView aView, ILcdModelReference aModelReference ) {
    // The view must be an LspView and the model reference an ILcdGeoReference, otherwise the casts
    // throw ClassCastException.
    return ( (LspView) aView ).getServices().getTransformationProvider().getTransformation( (ILcdGeoReference) aModelReference, true );
  }
}
