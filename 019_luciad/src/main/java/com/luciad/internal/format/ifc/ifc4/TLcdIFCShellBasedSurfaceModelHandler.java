/*
 * Collects the faces of every shell in the model's boundary into one face-collection visitor, then
 * builds a single object from them with the model's material. A build failure is logged and
 * returns null.
 */
package com.luciad.internal.format.ifc.ifc4;

import com.luciad.internal.bim.material.BIMMaterial;
import com.luciad.internal.bim.geometry.parametric.ParametricObject;
import com.luciad.internal.bim.geometry.BIMException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

class TLcdIFCShellBasedSurfaceModelHandler implements ILcdIFCGeometricHandler<TLinIfcShellBasedSurfaceModel> {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCShellBasedSurfaceModelHandler.class);

  public TLcdIFCShellBasedSurfaceModelHandler() {
  }

  @Override
  public ParametricObject handle(TLinIfcShellBasedSurfaceModel aTLinIfcShellBasedSurfaceModel, TLcdIFCContext aContext) {
    BIMMaterial material = aContext.getBIMMaterial(aTLinIfcShellBasedSurfaceModel);
    // The material is looked up once and passed on in a new context, so the faces of all shells
    // are read with the same material.
    aContext = aContext.newContext(material);
    TLcdIFCFaceCollectionVisitor faceCollectionVisitor = new TLcdIFCFaceCollectionVisitor(aContext);
    // The faces of every shell build up in the same visitor, so one builder created after the loop
    // covers all shells.
    aTLinIfcShellBasedSurfaceModel.getSbsmBoundary().forEach(shell -> shell.accept(faceCollectionVisitor));
    try {
      return faceCollectionVisitor.newBuilder()
                                  .forFeature(aContext.getFeatureId())
                                  .withMaterial(material)
                                  .build();
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0}: {1}", aTLinIfcShellBasedSurfaceModel, e.getMessage());
      return null;
    }
  }
}
