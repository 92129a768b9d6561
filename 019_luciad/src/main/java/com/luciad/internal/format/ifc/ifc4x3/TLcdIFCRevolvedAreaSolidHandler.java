/*
 * Builds a parametric solid by sweeping a profile around an axis. It reads the sweep angle and
 * axis from the IFC item, takes the profile's outer contour from a profile visitor, builds the
 * solid in the item's local frame and then moves it by the item's position. If the build fails, it
 * logs at debug level and returns null.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import com.luciad.internal.bim.geometry.BuildException;
import com.luciad.internal.bim.geometry.parametric.ParametricObject;
import com.luciad.internal.bim.geometry.parametric.builder.RevolvedAreaSolidBuilder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

class TLcdIFCRevolvedAreaSolidHandler implements ILcdIFCGeometricHandler<TLinIfcRevolvedAreaSolid>{

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCRevolvedAreaSolidHandler.class);

  public TLcdIFCRevolvedAreaSolidHandler() {
  }

  @Override
  public ParametricObject handle(TLinIfcRevolvedAreaSolid aRevolvedAreaSolid, TLcdIFCContext aContext) {
    // The raw angle is in the file's plane-angle unit, and the context converts it to radians. For
    // example, a file in degrees with a value of 90 gives about 1.5708.
    double angle = aContext.toRadians(aRevolvedAreaSolid.getAngle().getValue());
    TLinIfcAxis1Placement location = aRevolvedAreaSolid.getAxis();
    Point3d pT = TLcdIFCGeometricUtil.toPoint(location.getLocation());
    // Point and direction come from the axis placement, which is in the same local frame as the
    // profile. The placement of the whole solid is applied afterwards by transform.
    Vector3d axisVector = TLcdIFCGeometricUtil.toVector(location.getAxis());

    RevolvedAreaSolidBuilder builder =
        aContext.getBIMBuilders()
                .revolvedAreaSolidBuilder()
      .featureId(aContext.getFeatureId())
      .material(aContext.getBIMMaterial(aRevolvedAreaSolid))
      .angle(angle)
      .axisPoint(pT)
      .axisDirection(axisVector)
      .closed(false);

    TLcdIFCProfileDefVisitor visitor = new TLcdIFCProfileDefVisitor(aContext);
    aRevolvedAreaSolid.getSweptArea().accept(visitor);
    try {
      // Only the outer contour is passed on as the profile, so any inner contours that the profile
      // visitor may collect are not used here.
      builder.profile(visitor.getOuterContour());
      // The solid is built in local coordinates first, and the position placement is then applied
      // to the finished object.
      return TLcdIFCParametricObjectUtils.transform(builder.build(), aRevolvedAreaSolid.getPosition(), aContext);
    } catch (BuildException e) {
      LOGGER.debug("Couldn''t convert {0} into a TLinParametricSweep: {1}", aRevolvedAreaSolid, e.getMessage());
      return null;
    }

  }
}
