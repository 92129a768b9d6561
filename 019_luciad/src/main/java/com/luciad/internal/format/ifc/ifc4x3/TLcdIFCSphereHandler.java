/*
 * Creates a parametric sphere for an IFC sphere. It builds the sphere at the local origin with the
 * item's radius and material, then applies the item's position placement to the finished object. A
 * BuildException is logged at debug level, and the handler returns null.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import com.luciad.internal.bim.geometry.BuildException;
import com.luciad.internal.bim.geometry.parametric.ParametricObject;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

class TLcdIFCSphereHandler implements ILcdIFCGeometricHandler<TLinIfcSphere>{

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCSphereHandler.class);

  @Override
  public ParametricObject handle(TLinIfcSphere aSphere, TLcdIFCContext aContext) {
    Double radius = aSphere.getRadius().getValue();
    try {
      return TLcdIFCParametricObjectUtils.transform(
          aContext.getBIMBuilders()
                   .sphereBuilder()
                   .material(aContext.getBIMMaterial(aSphere))
                   .featureId(aContext.getFeatureId())
                   .radius(radius)
                   .center(0, 0, 0)
                   .build(),
        aSphere.getPosition(),
        aContext);
    } catch (BuildException e) {
      LOGGER.debug("Couldn''t convert {0}: {1}", aSphere, e.getMessage());
      // Returning null tells the calling visitor's handle method to keep its previous result.
      return null;
    }
  }

}
