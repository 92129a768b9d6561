package com.luciad.internal.format.ifc.ifc4;

import com.luciad.internal.bim.material.BIMMaterial;
import com.luciad.internal.bim.geometry.parametric.ParametricObject;
import com.luciad.internal.bim.geometry.BIMException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Converts a description of a solid with planar boundaries from the Express definition that was used to parse the the IFC file to a {@link ParametricObject}.
 * Supports: {@link TLinIfcFacetedBrep}.
 */
class TLcdIFCFacetedBrepHandler implements ILcdIFCGeometricHandler<TLinIfcFacetedBrep> {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCFacetedBrepHandler.class);

  public TLcdIFCFacetedBrepHandler() {
  }

  /**
   * Returns null when the shell cannot be built, so callers must handle a missing object.
   */
  @Override
  public ParametricObject handle(TLinIfcFacetedBrep aIfcFacetedBrep, TLcdIFCContext aContext) {
    // The same material goes both to the sub-context, where faces pick it up, and to the builder,
    // where the whole solid gets it.
    BIMMaterial bimMaterial = aContext.getBIMMaterial(aIfcFacetedBrep);

    TLcdIFCFaceCollectionVisitor facesVisitor = new TLcdIFCFaceCollectionVisitor(aContext.newContext(bimMaterial));
    // Faces are collected from the outer shell only; this type has no voids to subtract.
    aIfcFacetedBrep.getOuter().accept(facesVisitor);
    try {
      return facesVisitor.newBuilder()
                         .withFeatureId(aContext.getFeatureId())
                         .withMaterial(bimMaterial)
                         .build();
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0}: {1}", aIfcFacetedBrep, e.getMessage());
      return null;
    }
  }
}
