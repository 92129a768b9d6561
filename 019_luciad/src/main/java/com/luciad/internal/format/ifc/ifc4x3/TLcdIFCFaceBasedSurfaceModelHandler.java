/*
 * Converts a face-based surface model into one parametric object by feeding each of its face sets
 * to a single face collection visitor, then building the collected faces with the model's
 * material. No collected faces or a builder failure is logged at debug level and gives null.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import com.luciad.internal.bim.material.BIMMaterial;
import com.luciad.internal.bim.parametric.BIMException;
import com.luciad.internal.bim.parametric.objects.ParametricObject;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Handles polygon meshes.
 */
class TLcdIFCFaceBasedSurfaceModelHandler
    implements ILcdIFCGeometricHandler<TLinIfcFaceBasedSurfaceModel>
{

  private static final Logger LOGGER = LoggerFactory.getLogger( TLcdIFCFaceBasedSurfaceModelHandler.class );

  public TLcdIFCFaceBasedSurfaceModelHandler() {
  }

  @Override
  public ParametricObject handle( TLinIfcFaceBasedSurfaceModel aFaceBasedSurfaceModel, TLcdIFCContext context ) {
    BIMMaterial material = context.getBIMMaterial( aFaceBasedSurfaceModel );
    TLcdIFCContext newContext = context.newContext( material );
    TLcdIFCFaceCollectionVisitor visitor = new TLcdIFCFaceCollectionVisitor( newContext );
    // Sharing one visitor across all face sets puts their faces into a single combined object
    // rather than one object per set.
    aFaceBasedSurfaceModel.getFbsmFaces()
        .forEach( cfs -> {
          cfs.accept( visitor );
        } );

    try {
      return visitor.newBuilder()
                    .featureId( newContext.getFeatureId() )
                    .material( material )
                    .build();
    } catch( BIMException e ) {
      LOGGER.debug( "Couldn''t convert {0}: {1}", aFaceBasedSurfaceModel, e.getMessage() );
      return null;
    }
  }

}
