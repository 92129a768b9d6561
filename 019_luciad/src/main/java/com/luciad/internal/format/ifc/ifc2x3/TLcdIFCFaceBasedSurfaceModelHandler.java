/*
 * Converts a face-based surface model into one parametric object. It picks the model's material,
 * falling back to the context's, and derives a child context from it. Every face set is fed to a
 * single face-collection visitor, whose builder then produces the result.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import com.luciad.internal.bim.material.BIMMaterial;
import com.luciad.internal.bim.geometry.BIMException;
import com.luciad.internal.bim.geometry.parametric.ParametricObject;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Handler for {@link TLinIfcFaceBasedSurfaceModel} objects.
 *
 * <p>The faces are collected with a {@link TLcdIFCFaceCollectionVisitor}.</p>
 *
 * @see TLinIfcFaceBasedSurfaceModel
 */
class TLcdIFCFaceBasedSurfaceModelHandler implements ILcdIFCGeometricHandler<TLinIfcFaceBasedSurfaceModel> {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCFaceBasedSurfaceModelHandler.class);

  public TLcdIFCFaceBasedSurfaceModelHandler() {
  }

  @Override
  public ParametricObject handle(TLinIfcFaceBasedSurfaceModel aFaceBasedSurfaceModel, TLcdIFCContext aParsingContext) {
    BIMMaterial lBIMMaterial = aParsingContext.getBIMMaterial(aFaceBasedSurfaceModel);
    // newContext returns the same context when the material is unchanged, so a new context is only
    // made for a differing material.
    TLcdIFCContext lChildParsingContext = aParsingContext.newContext(lBIMMaterial);
    TLcdIFCFaceCollectionVisitor lFacesVisitor = new TLcdIFCFaceCollectionVisitor(lChildParsingContext);
    // All face sets share one visitor, so their faces end up in one builder.
    aFaceBasedSurfaceModel.getFbsmFaces().forEach(lFaces -> lFaces.accept(lFacesVisitor));
    try {
      return (ParametricObject) lFacesVisitor.newBuilder()
          .featureId(lChildParsingContext.getFeatureId())
          .material(lBIMMaterial)
          .build();
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0}: {1}", aFaceBasedSurfaceModel, e.getMessage());
      // A build failure is logged and turned into null instead of being rethrown.
      return null;
    }
  }
}
