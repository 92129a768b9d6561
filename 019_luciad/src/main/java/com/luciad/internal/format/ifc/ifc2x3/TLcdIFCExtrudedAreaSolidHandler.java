package com.luciad.internal.format.ifc.ifc2x3;

import com.luciad.internal.bim.geometry.BIMException;
import com.luciad.internal.bim.geometry.parametric.ParametricObject;
import com.luciad.internal.bim.geometry.parametric.extrusion.ExtrusionBuilder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import org.hiranabe.vecmath.Vector3d;

/**
 * Handler for {@link TLinIfcExtrudedAreaSolid} objects.
 *
 * <p>The visitor pattern is used to handle different {@link ALinIfcProfileDef} from the {@link TLinIfcExtrudedAreaSolid#getSweptArea()}.</p>
 *
 * @see TLcdIFCProfileDefVisitor
 */
class TLcdIFCExtrudedAreaSolidHandler implements ILcdIFCGeometricHandler<TLinIfcExtrudedAreaSolid> {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCExtrudedAreaSolidHandler.class);

  public TLcdIFCExtrudedAreaSolidHandler() {
  }

  @Override
  public ParametricObject handle(TLinIfcExtrudedAreaSolid aExtrudedAreaSolid, TLcdIFCContext aParsingContext) {
    // A depth of zero or a negative depth is passed through as is; whether it is accepted is up to
    // the builder's build().
    double lDepth = aExtrudedAreaSolid.getDepth().getValue();
    Vector3d lVector3d = TLcdIFCGeometricUtil.toVector(aExtrudedAreaSolid.getExtrudedDirection());
    // This is the BuilderBase we're going to use to attach all shapes to.
    ExtrusionBuilder lExtrusionBuilder = (ExtrusionBuilder) aParsingContext.getBIMBuilders().extrusionBuilder()
        .featureId(aParsingContext.getFeatureId())
        .material(aParsingContext.getBIMMaterial(aExtrudedAreaSolid))
        .closed(true)
        .depth(lDepth)
        .direction(lVector3d);
    // The visitor collects the outer contour and the holes of the swept area
    TLcdIFCProfileDefVisitor lProfileDefVisitor = new TLcdIFCProfileDefVisitor(aParsingContext);
    aExtrudedAreaSolid.getSweptArea().accept(lProfileDefVisitor);
    try {
      // The outer contour and holes are read inside the try block because a missing or invalid
      // profile only shows up as a BIMException on build.
      lExtrusionBuilder.outerContour(
          lProfileDefVisitor.getOuterContour()
      );
      lProfileDefVisitor.getHoles().forEach(lExtrusionBuilder::hole);
      ParametricObject lExtrusion = (ParametricObject) lExtrusionBuilder.build();
      // The extrusion is built in profile space and then placed using the solid's own position.
      return TLcdIFCParametricObjectUtils.transform(lExtrusion, aExtrudedAreaSolid.getPosition(), aParsingContext);
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricExtrusion: {1}", aExtrudedAreaSolid, e.getMessage());
      return null;
    }
  }
}
