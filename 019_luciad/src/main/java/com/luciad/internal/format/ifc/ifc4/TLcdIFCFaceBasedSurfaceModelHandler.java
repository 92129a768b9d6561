/*
 * Converts a face-based surface model by passing every face set through one shared face collector.
 * The faces from all sets end up in a single combined object with the resolved material and
 * feature id. It returns null and logs at debug level when the build fails, including when no face
 * was collected.
 */
package com.luciad.internal.format.ifc.ifc4;

import com.luciad.internal.bim.material.BIMMaterial;
import com.luciad.internal.bim.model.parametric.ParametricObject;
import com.luciad.internal.bim.model.BIMException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * TLcdIFCFaceBasedSurfaceModelHandler handles the conversion for IfcFaceBasedSurfaceModel and sub-classes.
 */
class TLcdIFCFaceBasedSurfaceModelHandler implements ILcdIFCGeometricHandler<TLinIfcFaceBasedSurfaceModel> {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCFaceBasedSurfaceModelHandler.class);

  public TLcdIFCFaceBasedSurfaceModelHandler() {
  }

  @Override
  public ParametricObject handle(TLinIfcFaceBasedSurfaceModel object, TLcdIFCContext context) {
    BIMMaterial material = context.getBIMMaterial(object);
    TLcdIFCContext faceContext = context.newContext(material);
    TLcdIFCFaceCollectionVisitor facesVisitor = new TLcdIFCFaceCollectionVisitor(faceContext);

    // Sharing one visitor across all sets accumulates their faces together, and it also decides
    // whether the result is planes-only.
    object.getFbsmFaces().forEach(set -> set.accept(facesVisitor));

    try {
      return facesVisitor.newBuilder()
                         .featureId(faceContext.getFeatureId())
                         .material(material)
                         .build();
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0}: {1}", new Object[]{object, e.getMessage()});
      return null;
    }
  }
}
