/*
 * Turns an extruded area solid into a closed parametric extrusion. Depth and direction come from
 * the solid, and a profile def visitor converts the swept-area profile into an outer contour and
 * holes. The built extrusion is then moved to the solid's position. Builder errors are logged at
 * debug level and yield null.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import com.luciad.internal.bim.parametric.BIMException;
import com.luciad.internal.bim.parametric.objects.ParametricObject;
import com.luciad.internal.bim.parametric.objects.extrusion.ExtrusionBuilder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import org.hiranabe.vecmath.Vector3d;

/**
 * Generates an extrusion from a profile
 */
class TLcdIFCExtrudedAreaSolidHandler
    implements ILcdIFCGeometricHandler<TLinIfcExtrudedAreaSolid>
{

  private static final Logger LOGGER = LoggerFactory.getLogger( TLcdIFCExtrudedAreaSolidHandler.class );

  public TLcdIFCExtrudedAreaSolidHandler() {
  }

  @Override
  public ParametricObject handle( TLinIfcExtrudedAreaSolid importedExtrudedAreaSolid,
                                  TLcdIFCContext context ) {
    double depth = importedExtrudedAreaSolid.getDepth().getValue();

    Vector3d direction = TLcdIFCGeometricUtil.toVector( importedExtrudedAreaSolid.getExtrudedDirection() );

    // Solid-level settings go on the builder first; the profile contours are added below, and
    // nothing is built until every part is set.
    ExtrusionBuilder<?, ?> bim = context.getBIMBuilders().newExtrusionBuilder();
    ExtrusionBuilder<?, ?> extrusionBuilder = bim
        .featureId( context.getFeatureId() )
        .material( context.getBIMMaterial( importedExtrudedAreaSolid ) )
        .closed( true )
        .depth( depth )
        .direction( direction );

    TLcdIFCProfileDefVisitor contourVisitor = new TLcdIFCProfileDefVisitor( context );
    importedExtrudedAreaSolid.getSweptArea().accept( contourVisitor );

    try {
      extrusionBuilder.outerContour( contourVisitor.getOuterContour() );
      // Every hole the visitor produced is added to the same extrusion as an inner contour.
      contourVisitor.getHoles().forEach( extrusionBuilder::hole );
      ParametricObject extrusion = extrusionBuilder.build();

      // The extrusion is built in the profile's local coordinates, and the solid's position
      // placement maps it into the model.
      return TLcdIFCParametricObjectUtils.transform( extrusion, importedExtrudedAreaSolid.getPosition(), context );
    } catch ( BIMException e ) {
      LOGGER.debug( "Couldn''t convert {0} into a ParametricExtrusion: {1}", importedExtrudedAreaSolid, e.getMessage() );
    }
    return null;
  }

}
