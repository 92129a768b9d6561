/*
 * Turns a shell-based surface model into one parametric object. Every boundary shell feeds the
 * same face-collection visitor, which gathers their faces, and a builder created from that visitor
 * then produces the object with the model's material and feature id. A failed build is logged at
 * debug level and yields null.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import com.luciad.internal.bim.geometry.BuildException;
import com.luciad.internal.bim.geometry.parametric.ParametricObject;
import com.luciad.internal.bim.material.BIMMaterial;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

class TLcdIFCShellBasedSurfaceModelHandler implements ILcdIFCGeometricHandler<TLinIfcShellBasedSurfaceModel>{

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCShellBasedSurfaceModelHandler.class);

  public TLcdIFCShellBasedSurfaceModelHandler() {
  }

  @Override
  public ParametricObject handle(TLinIfcShellBasedSurfaceModel aShellBasedSurfaceModel, TLcdIFCContext aContext) {
    BIMMaterial bimMaterial = aContext.getBIMMaterial(aShellBasedSurfaceModel);
    // A derived context carries this model's material, so the face visitor works with it rather
    // than with the material of the caller's context.
    TLcdIFCContext context = aContext.newContext(bimMaterial);
    TLcdIFCFaceCollectionVisitor visitor = new TLcdIFCFaceCollectionVisitor(context);
    // One visitor is shared across all shells, so faces from every shell accumulate into a single
    // builder instead of producing one object per shell.
    aShellBasedSurfaceModel.getSbsmBoundary().forEach(shell -> shell.accept(visitor));
    try {
      return visitor
               .newBuilder()
               .featureId(context.getFeatureId())
               .material(bimMaterial)
               .build();
    } catch (BuildException e) {
      LOGGER.debug("Couldn''t convert {0}: {1}", aShellBasedSurfaceModel, e.getMessage());
      return null;
    }
  }

}
