/*
 * Converts an advanced brep into one parametric object. Its outer shell is walked by a face
 * collection visitor under a context that carries the brep's material, and the collected faces are
 * then built with the caller's feature id. A build failure is logged at debug level and gives
 * null; this includes a shell that yields no faces.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import com.luciad.internal.bim.material.BIMMaterial;
import com.luciad.internal.bim.parametric.BIMException;
import com.luciad.internal.bim.parametric.objects.ParametricObject;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Handles advanced breps by collecting their faces.
 */
public class TLcdIFCAdvancedBrepHandler
    implements ILcdIFCGeometricHandler<TLinIfcAdvancedBrep>
{

  private static final Logger LOGGER = LoggerFactory.getLogger( TLcdIFCAdvancedBrepHandler.class );

  @Override
  public ParametricObject handle( TLinIfcAdvancedBrep advancedBrep, TLcdIFCContext context ) {
    BIMMaterial material = context.getBIMMaterial( advancedBrep );

    // newContext returns the same context when the material equals the current one.
    TLcdIFCContext newContext = context.newContext( material );
    TLcdIFCFaceCollectionVisitor visitor = new TLcdIFCFaceCollectionVisitor( newContext );

    advancedBrep.getOuter().accept( visitor );

    try {
      return visitor.newBuilder()
                    .featureId( context.getFeatureId() )
                    .material( material )
                    .build();
    } catch( BIMException e ) {
      LOGGER.debug( "Couldn''t convert {0}: {1}", advancedBrep, e.getMessage() );
      return null;
    }
  }
}
