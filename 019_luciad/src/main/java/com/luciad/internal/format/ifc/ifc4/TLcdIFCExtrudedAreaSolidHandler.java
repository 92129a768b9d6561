/*
 * Converts an extruded area solid into a capped parametric extrusion. Depth and direction come
 * from the item, and the swept profile is visited to obtain an outer contour and holes. The built
 * extrusion is then moved by the item's placement. Builder failures are logged at debug level and
 * yield null.
 */
package com.luciad.internal.format.ifc.ifc4;

import com.luciad.internal.bim.model.parametric.ParametricObject;
import com.luciad.internal.bim.model.parametric.extrusion.ExtrusionBuilder;
import com.luciad.internal.bim.model.BIMException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import org.hiranabe.vecmath.Vector3d;

/**
 * TLcdIFCExtrudedAreaSolidHandler handles the conversion for IfcExtrudedAreaSolid and sub-classes.
 */
class TLcdIFCExtrudedAreaSolidHandler implements ILcdIFCGeometricHandler<TLinIfcExtrudedAreaSolid> {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCExtrudedAreaSolidHandler.class);

  public TLcdIFCExtrudedAreaSolidHandler() {
  }

  @Override
  public ParametricObject handle(TLinIfcExtrudedAreaSolid object, TLcdIFCContext context) {
    double depth = object.getDepth().getValue();
    Vector3d direction = TLcdIFCGeometricUtil.toVector(object.getExtrudedDirection());

    // The fixed settings are applied first; the contour and holes from the profile visit are added
    // later, inside the try, so any BIMException raised there is caught.
    ExtrusionBuilder extrusionBuilder = (ExtrusionBuilder) context.getBIMBuilders()
                                                                  .newExtrusionBuilder()
                                                                  .featureId(context.getFeatureId())
                                                                  .material(context.getBIMMaterial(object))
                                                                  .capped(true)
                                                                  .depth(depth)
                                                                  .direction(direction);

    TLcdIFCProfileDefVisitor visitor = new TLcdIFCProfileDefVisitor(context);
    object.getSweptArea().accept(visitor);

    try {
      extrusionBuilder.outerContour(visitor.getOuterContour());
      visitor.getHoles().forEach(extrusionBuilder::addHole);
      // The extrusion is built in the profile's local frame and placed with object.getPosition
      // before being returned.
      return TLcdIFCParametricObjectUtils.transform(extrusionBuilder.build(), object.getPosition(), context);
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricExtrusion: {1}", new Object[]{object, e.getMessage()});
      return null;
    }
  }
}
