/*
 * Builds an uncapped revolved sweep from an IFC revolved area solid: the angle is converted to
 * radians through the context, origin and direction come from the axis placement, and the profile
 * is the outer contour produced by a profile visitor. The built object is then placed by the
 * solid's position, and null is returned when the profile or build raises a BIMException.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import com.luciad.internal.bim.geometry.BIMException;
import com.luciad.internal.bim.geometry.parametric.ParametricObject;
import com.luciad.internal.bim.geometry.parametric.builder.RevolvedSweepBuilder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

class TLcdIFCRevolvedAreaSolidHandler implements ILcdIFCGeometricHandler<TLinIfcRevolvedAreaSolid> {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCRevolvedAreaSolidHandler.class);

  public TLcdIFCRevolvedAreaSolidHandler() {
  }

  @Override
  public ParametricObject handle(TLinIfcRevolvedAreaSolid aRevolvedAreaSolid, TLcdIFCContext aContext) {
    // The context performs the conversion, so the stored angle is read in the model's own angle
    // unit rather than assumed to be degrees.
    double lAngle = aContext.toRadians(aRevolvedAreaSolid.getAngle().getValue());

    TLinIfcAxis1Placement lAxis1Placement = aRevolvedAreaSolid.getAxis();
    Point3d lOrigin = TLcdIFCGeometricUtil.toPoint(lAxis1Placement.getLocation());
    Vector3d lAxis = TLcdIFCGeometricUtil.toVector(lAxis1Placement.getAxis());

    RevolvedSweepBuilder lBuilder = aContext.getBIMBuilders().revolvedBuilders().withFeatureId(aContext.getFeatureId());
    lBuilder = lBuilder.withMaterial(aContext.getBIMMaterial(aRevolvedAreaSolid));
    lBuilder = lBuilder.withAngle(lAngle);

    //set origin
    lBuilder = lBuilder.withOrigin(lOrigin);

    //set axis
    lBuilder = lBuilder.withAxis(lAxis);

    lBuilder = lBuilder.withCapped(false);

    TLcdIFCProfileDefVisitor lProfileMaker = new TLcdIFCProfileDefVisitor(aContext);
    // The profile visitor must accept the swept area first, since getOuterContour reads what that
    // visit produced.
    aRevolvedAreaSolid.getSweptArea().accept(lProfileMaker);
    try {
      lBuilder.withProfile(lProfileMaker.getOuterContour());

      ParametricObject lObj = lBuilder.build();
      // The sweep is built in the solid's local frame; transform moves it into place using
      // getPosition.
      return TLcdIFCParametricObjectUtils.transform(lObj, aRevolvedAreaSolid.getPosition(), aContext);

    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0} into a TLinParametricSweep: {1}", new Object[]{aRevolvedAreaSolid, e.getMessage()});
    }

    return null;
  }

}
