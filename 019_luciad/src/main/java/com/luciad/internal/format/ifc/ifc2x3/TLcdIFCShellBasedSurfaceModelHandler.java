/*
 * Builds one surface object from every shell in a shell based surface model, collecting all their
 * faces into a single face collection visitor and then building from it. Conversion failures are
 * logged and yield null.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import com.luciad.internal.bim.geometry.BIMException;
import com.luciad.internal.bim.geometry.parametric.ParametricObject;
import com.luciad.internal.bim.material.BIMMaterial;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

class TLcdIFCShellBasedSurfaceModelHandler implements ILcdIFCGeometricHandler<TLinIfcShellBasedSurfaceModel> {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCShellBasedSurfaceModelHandler.class);

  public TLcdIFCShellBasedSurfaceModelHandler() {
  }

  @Override
  public ParametricObject handle(TLinIfcShellBasedSurfaceModel shellBasedSurfaceModel, TLcdIFCContext context) {
    BIMMaterial lMaterial = context.getBIMMaterial(shellBasedSurfaceModel);
    // The derived context carries the model's material, so faces visited through it use that
    // material.
    TLcdIFCContext lC = context.newContext(lMaterial);
    TLcdIFCFaceCollectionVisitor lVisitor = new TLcdIFCFaceCollectionVisitor(lC);

    // Every shell accepts the same visitor, so faces from all shells accumulate into one builder.
    shellBasedSurfaceModel.getSbsmBoundary().forEach(lShell -> lShell.accept(lVisitor));

    try {
      // Building happens only after all shells were visited; a BIMException is logged at debug and
      // null is returned.
      return lVisitor.newBuilder().withFeatureId(lC.getFeatureId()).withMaterial(lMaterial).build();
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0}: {1}", new Object[]{shellBasedSurfaceModel, e.getMessage()});
    }

    return null;
  }
}
