/*
 * Gathers visited faces into parametric objects and chooses the builder that will combine them.
 * Each face is converted by a face visitor, skipped when unsupported or null, and otherwise
 * recorded. newBuilder is meant to be called after visiting: it returns a poly plane builder when
 * every face became a plane, and otherwise a poly object builder. Callers then set the feature id
 * and material and build.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import com.luciad.internal.bim.parametric.BIMException;
import com.luciad.internal.bim.parametric.ParametricObjectBuilder;
import com.luciad.internal.bim.parametric.objects.ParametricObject;
import com.luciad.internal.bim.parametric.objects.composite.PolyObjectBuilder;
import com.luciad.internal.bim.parametric.objects.composite.PolyPlaneBuilder;
import com.luciad.internal.bim.parametric.objects.plane.ParametricPlane;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects visited faces as parametric objects.
 */
class TLcdIFCFaceCollectionVisitor
    extends TLcdModelVisitorBase
{

  private static final Logger LOGGER = LoggerFactory.getLogger( TLcdIFCFaceCollectionVisitor.class );

  private TLcdIFCContext fContext;
  /**
   * Stays true only while every recorded face is a ParametricPlane.
   */
  private boolean       fPlanesOnly = true;
  private List<ParametricObject> fObjects = new ArrayList<>();

  public TLcdIFCFaceCollectionVisitor(TLcdIFCContext newContext) {
    fContext = newContext;
  }

  public ParametricObjectBuilder<?, ? extends ParametricObject> newBuilder() throws BIMException {
    // For example, a face collection in which every face is unsupported ends here, and the
    // handlers catch this exception.
    if (fObjects.isEmpty()) {
      throw new BIMException( "No objects added!" );
    }
    if (fPlanesOnly) {
      PolyPlaneBuilder<?, ?> bim = fContext.getBIMBuilders().newPolyPlaneBuilder();
      // The cast holds because fPlanesOnly being true means every entry is a ParametricPlane.
      fObjects.forEach( o -> bim.addPlane( (ParametricPlane) o ) );
      return bim;
    } else {
      PolyObjectBuilder<?, ?> bim = fContext.getBIMBuilders().newPolyObjectBuilder();
      fObjects.forEach( bim::addObject );
      return bim;
    }
  }

  @Override
  public void visitIfcFace( TLinIfcFace aFace ) {
    TLcdIFCFaceVisitor visitor = new TLcdIFCFaceVisitor( fContext );
    try {
      aFace.accept( visitor );
    } catch( UnsupportedEntityException e ) {
      LOGGER.warn( "Unsupported object found inside {0}: {1}",
                   aFace,
                   e.getMessage() );
      return;
    }
    ParametricObject faceObject = visitor.getParametricObject();
    if (faceObject == null) {
      return;
    }

    // Once false it stays false: three planes followed by one non-plane face send all four faces
    // to the poly object builder.
    fPlanesOnly =  fPlanesOnly
                   && faceObject instanceof ParametricPlane;
    fObjects.add( faceObject );
  }
}
