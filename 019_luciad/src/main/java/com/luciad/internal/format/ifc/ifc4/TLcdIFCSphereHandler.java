/*
 * Builds a sphere of the item's radius centred at the origin, then places it with the item's
 * position transform. A BIMException is logged and returns null.
 */
package com.luciad.internal.format.ifc.ifc4;

import com.luciad.internal.bim.geometry.parametric.ParametricObject;
import com.luciad.internal.bim.geometry.parametric.builder.SphereBuilder;
import com.luciad.internal.bim.geometry.BIMException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

class TLcdIFCSphereHandler implements ILcdIFCGeometricHandler<TLinIfcSphere> {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCSphereHandler.class);

  @Override
  public ParametricObject handle(TLinIfcSphere aTLinIfcSphere, TLcdIFCContext aContext) {
    Double radius = aTLinIfcSphere.getRadius().getValue();
    try {
      SphereBuilder sphereBuilder = aContext.getBIMBuilders().sphereBuilders()
                                            .withMaterial(aContext.getBIMMaterial(aTLinIfcSphere));
      // Centring at the origin relies on the following transform to set the real location.
      ParametricObject result = sphereBuilder.forFeature(aContext.getFeatureId()).withRadius(radius).withCenter(0.0, 0.0, 0.0).build();
      return TLcdIFCParametricObjectUtils.transform(result, aTLinIfcSphere.getPosition(), aContext);
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0}: {1}", aTLinIfcSphere, e.getMessage());
      return null;
    }
  }
}
