package com.luciad.internal.format.ifc.ifc2x3;

import com.luciad.internal.bim.material.BIMMaterial;
import com.luciad.internal.bim.parametric.BIMException;
import com.luciad.internal.bim.parametric.object.ParametricObject;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Handles objects of type {@link TLinIfcFacetedBrep}: uses a {@link TLcdIFCFaceCollectionVisitor} to convert all the faces of the outer shell
 * into a {@link ParametricObject}, using either a poly object builder or a poly plane builder.
 */
class TLcdIFCFacetedBrepHandler implements ILcdIFCGeometricHandler<TLinIfcFacetedBrep> {


  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCFacetedBrepHandler.class);

  public TLcdIFCFacetedBrepHandler() {
  }

  @Override
  public ParametricObject handle(TLinIfcFacetedBrep aBrep, TLcdIFCContext aContext) {
    // The brep's own material is put into the context used for the faces and is also set on the
    // resulting composite.
    BIMMaterial material = aContext.getBIMMaterial(aBrep);
    TLcdIFCFaceCollectionVisitor visitor = new TLcdIFCFaceCollectionVisitor(aContext.newContext(material));
    TLinIfcClosedShell outer = aBrep.getOuter();
    outer.accept(visitor);
    try {
      // Fails with a BIMException, logged here, when no face of the outer shell could be
      // converted; null is returned then.
      return visitor.newBuilder().withId(aContext.getFeatureId()).withMaterial(material).build();
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0}: {1}", new Object[]{aBrep, e.getMessage()});
      return null;
    }
  }
}
