/*
 * Turns the segment entries of an indexed poly curve into contour components, resolving each
 * entry's one-based indices against the point list passed to the constructor. A line index becomes
 * one line string through all of its referenced points. An arc index becomes a three-point arc; if
 * that build fails, the same indices are replayed as a line index, so a polyline stands in for the
 * arc. Components collect in visit order in a list that the caller reads after visiting every
 * segment. Any other segment index type throws UnsupportedEntityException, which the caller
 * rethrows against the whole poly curve.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import com.luciad.internal.bim.geometry.BIMException;
import com.luciad.internal.bim.geometry.parametric.curve.BimComponent;
import com.luciad.internal.bim.geometry.parametric.curve.ParametricLineStringBuilder;
import com.luciad.internal.bim.geometry.parametric.arc.ThreePointArcBuilder;

import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Point3d;

/**
 * Helper visitor to construct (possibly multiple) contour components from an IfcIndexedPolyCurve.
 */
class TLcdIFCParametricContourComponentVisitor$IfcSegmentIndexVisitor extends TLcdModelVisitorBase {
  private final TLcdIFCContext fContext;
  private final List<Point3d> fPoints;
  private final List<BimComponent> fContourComponents = new ArrayList<>();

  TLcdIFCParametricContourComponentVisitor$IfcSegmentIndexVisitor(TLcdIFCContext aContext, List<Point3d> aPoints) {
    fContext = aContext;
    fPoints = aPoints;
  }

  public List<BimComponent> getContourComponents() {
    return fContourComponents;
  }

  @Override
  public void visitIfcLineIndex(TLinIfcLineIndex aObject) {
    List<TLinIfcPositiveInteger> indices = aObject.getValue();
    ParametricLineStringBuilder builder = fContext.getBIMBuilders().lineStringBuilder().forFeature(fContext.getFeatureId());

    // Indices are one-based, so index 1 reads fPoints.get(0). An index of 0, or one above the
    // point count, throws IndexOutOfBoundsException.
    indices.forEach(integer -> builder.addPoint(fPoints.get(integer.getValue().intValue() - 1)));

    try {
      // A failed build is logged at debug level and the segment is dropped, so there can be fewer
      // components than segments.
      fContourComponents.add(builder.build());
    } catch (BIMException e) {
      TLcdIFCParametricContourComponentVisitor.LOGGER.debug("Couldn''t convert {0} into a ParametricLineString: {1}",
                                                            aObject,
                                                            e.getMessage());
    }
  }

  @Override
  public void visitIfcArcIndex(TLinIfcArcIndex aObject) {
    // Instead of converting to a contour component directly, we use a three-point-arc.
    // If the three-point-arc turns out to be invalid, then we fall back on converting the ifcarcindex into a lineindex.
    List<TLinIfcPositiveInteger> values = aObject.getValue();
    // Only the first three indices are read: start point, intermediate point and end point of the
    // arc.
    Point3d p1 = fPoints.get(values.get(0).getValue().intValue() - 1);
    Point3d p2 = fPoints.get(values.get(1).getValue().intValue() - 1);
    Point3d p3 = fPoints.get(values.get(2).getValue().intValue() - 1);
    ThreePointArcBuilder builder = fContext.getBIMBuilders().threePointArcBuilder()
            .forFeature(fContext.getFeatureId())
            .points(p1, p2, p3);
    try {
      fContourComponents.add(builder.buildContourComponent());
    } catch (BIMException e) {
      TLcdIFCParametricContourComponentVisitor.LOGGER.debug("Couldn''t convert {0} into a ParametricEllipse: {1}",
                                                            aObject,
                                                            e.getMessage());

      // Fallback: convert to TLinIfcLineIndex
      TLinIfcLineIndex indirection = new TLinIfcLineIndex();
      // The fallback reuses the same index list. A failed arc over points 1, 2, 3 becomes a
      // two-segment line string 1-2-3.
      indirection.setValue(values);
      visitIfcLineIndex(indirection);
    }
  }

  @Override
  public void visitIfcSegmentIndexSelect(ILinIfcSegmentIndexSelect aObject) {
    // Only line and arc indices are handled; this exception stops the caller's loop over segments.
    throw new UnsupportedEntityException();
  }
}
