/*
 * Builds a revolved solid by sweeping a profile's outer contour around an axis through a given
 * angle. The result is built in the item's local frame and then moved by its position placement. A
 * failed build returns null, which the representation visitor treats as no geometry.
 */
package com.luciad.internal.format.ifc.ifc4;

import com.luciad.internal.bim.geometry.parametric.ParametricObject;
import com.luciad.internal.bim.geometry.parametric.builder.RevolvedAreaSolidBuilder;
import com.luciad.internal.bim.geometry.BIMException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

class TLcdIFCRevolvedAreaSolidHandler implements ILcdIFCGeometricHandler<TLinIfcRevolvedAreaSolid> {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCRevolvedAreaSolidHandler.class);

  public TLcdIFCRevolvedAreaSolidHandler() {
  }

  @Override
  public ParametricObject handle(TLinIfcRevolvedAreaSolid aTLinIfcRevolvedAreaSolid, TLcdIFCContext aContext) {
    // The stored angle goes through the context's conversion so the builder always receives
    // radians.
    double angle = aContext.toRadians(aTLinIfcRevolvedAreaSolid.getAngle().getValue());
    TLinIfcAxis1Placement axis = aTLinIfcRevolvedAreaSolid.getAxis();
    Point3d location = TLcdIFCGeometricUtil.toPoint(axis.getLocation());
    Vector3d vector3d = TLcdIFCGeometricUtil.toVector(axis.getAxis());
    RevolvedAreaSolidBuilder revolvedAreaSolidBuilder
        = aContext.getBIMBuilders().revolvedAreaSolids().forFeature(aContext.getFeatureId())
                  .withMaterial(aContext.getBIMMaterial(aTLinIfcRevolvedAreaSolid))
                  .withAngle(angle)
                  .withAxisOrigin(location)
                  .withAxisDirection(vector3d)
                  .withClosed(false);

    TLcdIFCProfileDefVisitor profileDefVisitor = new TLcdIFCProfileDefVisitor(aContext);
    // This runs outside the try block, so exceptions raised while reading the profile are not
    // caught here.
    aTLinIfcRevolvedAreaSolid.getSweptArea().accept(profileDefVisitor);

    try {
      revolvedAreaSolidBuilder.setOuterContour(profileDefVisitor.getOuterContour());
      ParametricObject result = revolvedAreaSolidBuilder.build();
      // The builder works in the item's local coordinates, so the position placement is applied
      // only after building.
      return TLcdIFCParametricObjectUtils.transform(result, aTLinIfcRevolvedAreaSolid.getPosition(), aContext);
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0} into a TLinParametricSweep: {1}", aTLinIfcRevolvedAreaSolid, e.getMessage());
      return null;
    }
  }
}
