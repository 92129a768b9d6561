/*
 * Builds a solid from a faceted boundary with voids. The outer closed shell is collected into one
 * parametric object, then each void shell is built the same way and subtracted from the running
 * result with a DIFFERENCE clip. One sub-context carrying the entity's material is shared by all
 * shells, so the outer shell and the voids get the same material and feature id. A failure on the
 * outer shell yields null; a failure on a void only skips that void.
 */
package com.luciad.internal.format.ifc.ifc4;

import com.luciad.internal.bim.material.BIMMaterial;
import com.luciad.internal.bim.geometry.parametric.ParametricObject;
import com.luciad.internal.bim.geometry.parametric.composite.ClipBuilder;
import com.luciad.internal.bim.geometry.parametric.composite.operation.ClipOperation;
import com.luciad.internal.bim.geometry.BIMException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Set;

/**
 * Converts a description of a solid with planar boundaries and voids from the Express definition that was used to parse the the IFC file to a {@link ParametricObject}.
 * Supports: {@link TLinIfcFacetedBrepWithVoids}.
 */
class TLcdIFCFacetedBrepWithVoidsHandler implements ILcdIFCGeometricHandler<TLinIfcFacetedBrepWithVoids> {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCFacetedBrepHandler.class);

  @Override
  public ParametricObject handle(TLinIfcFacetedBrepWithVoids aIfcFacetedBrepWithVoids, TLcdIFCContext aContext) {
    BIMMaterial bimMaterial = aContext.getBIMMaterial(aIfcFacetedBrepWithVoids);

    TLcdIFCContext subContext = aContext.newContext(bimMaterial);

    ParametricObject bimBoundsObject;
    try {
      TLcdIFCFaceCollectionVisitor facesVisitor = new TLcdIFCFaceCollectionVisitor(subContext);
      aIfcFacetedBrepWithVoids.getOuter().accept(facesVisitor);
      bimBoundsObject = facesVisitor.newBuilder()
                                    .withFeatureId(subContext.getFeatureId())
                                    .withMaterial(bimMaterial)
                                    .build();
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0}: {1}", aIfcFacetedBrepWithVoids, e.getMessage());
      return null;
    }

    Set<TLinIfcClosedShell> voids = aIfcFacetedBrepWithVoids.getVoids();
    // With no voids there is nothing to clip, so the outer shell object is returned exactly as
    // built.
    if (voids == null || voids.isEmpty()) {
      return bimBoundsObject;
    }

    // Each clip uses the previous clip's output as its base. With voids A and B the result is
    // (outer − A) − B; if B fails to build or clip, the result stays outer − A.
    ParametricObject accumulatedResult = bimBoundsObject;
    for (TLinIfcClosedShell ifcVoid : voids) {
      try {
        TLcdIFCFaceCollectionVisitor visitor = new TLcdIFCFaceCollectionVisitor(subContext);
        ifcVoid.accept(visitor);

        ParametricObject voidObject = visitor.newBuilder()
                                             .withFeatureId(subContext.getFeatureId())
                                             .withMaterial(bimMaterial)
                                             .build();
        ClipBuilder clipBuilder = subContext.getBIMBuilders().clipBuilder()
                                            .withFeatureId(subContext.getFeatureId())
                                            .setBase(accumulatedResult)
                                            .setOperand(voidObject)
                                            .withOperation(ClipOperation.DIFFERENCE);
        // Precision is optional. When the context has none, the clip builder is left without an
        // explicit precision.
        if (subContext.getPrecision() != null) {
          clipBuilder.setPrecision(subContext.getPrecision());
        }
        accumulatedResult = clipBuilder.build();
      } catch (BIMException e) {
        LOGGER.debug("Couldn''t convert {0}: {1}", ifcVoid, e.getMessage());
      }
    }

    return accumulatedResult;
  }
}
