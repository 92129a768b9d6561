/*
 * Creates a sphere of the IFC radius with the item's material and feature id, centred at the
 * origin, then moves it to the sphere's placement through the shared transform helper. Any
 * BIMException is logged at debug level and the handler returns null.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import com.luciad.internal.bim.geometry.BIMException;
import com.luciad.internal.bim.geometry.parametric.ParametricObject;
import com.luciad.internal.bim.geometry.parametric.builder.SphereBuilder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

class TLcdIFCSphereHandler implements ILcdIFCGeometricHandler<TLinIfcSphere> {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCSphereHandler.class);

  @Override
  public ParametricObject handle(TLinIfcSphere aIfcSphere, TLcdIFCContext aContext) {
    // The radius is boxed here and passed on unchanged to the builder.
    Double lRadius = aIfcSphere.getRadius().getValue();

    try {
      SphereBuilder lBuilder = aContext.getBIMBuilders().sphereBuilders();
      lBuilder = lBuilder.withMaterial(aContext.getBIMMaterial(aIfcSphere));
      lBuilder = lBuilder.withFeatureId(aContext.getFeatureId());
      lBuilder = lBuilder.withRadius(lRadius);
      // Centred at the origin because the sphere's real location comes from the position applied
      // in the transform below.
      lBuilder = lBuilder.withCenter(0, 0, 0);

      return TLcdIFCParametricObjectUtils.transform(lBuilder.build(), aIfcSphere.getPosition(), aContext);
    } catch (BIMException bimException) {
      LOGGER.debug("Couldn''t convert {0}: {1}", new Object[]{aIfcSphere, bimException.getMessage()});
    }
    return null;
  }

}
