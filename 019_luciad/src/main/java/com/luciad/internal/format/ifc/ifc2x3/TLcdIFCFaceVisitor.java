/*
 * Turns one IFC face into a parametric object. visitIfcFace builds a plane from the face's outer
 * bound and its remaining bounds as holes, while visitIfcFaceSurface passes the bounds on to a
 * TLcdIFCSurfaceVisitor for the underlying surface. The result is only stored in a field, so
 * callers run accept and then read getParametricObject, which gives null when nothing could be
 * converted.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import com.luciad.internal.bim.parametric.BIMException;
import com.luciad.internal.bim.parametric.geometry.contour.BimContour;
import com.luciad.internal.bim.parametric.object.ParametricObject;
import com.luciad.internal.bim.parametric.object.plane.ParametricPlaneBuilder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

class TLcdIFCFaceVisitor extends TLcdModelVisitorBase {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCFaceVisitor.class);

  private final TLcdIFCContext fContext;
  /**
   * Stays null until a visit produces an object; a failed build leaves it unchanged.
   */
  private ParametricObject fParametricObject;

  public TLcdIFCFaceVisitor(TLcdIFCContext aContext) {
    fContext = aContext;
  }

  public ParametricObject getParametricObject() {
    return fParametricObject;
  }

  @Override
  public void visitIfcFace(TLinIfcFace aFace) {
    Set<TLinIfcFaceBound> faceBounds = aFace.getBounds();
    // TLcdIFCParametricObjectUtils decides which bound is the outer one; without one the face is
    // skipped and the result stays null.
    TLinIfcFaceBound outerBound = TLcdIFCParametricObjectUtils.getOuterBound(faceBounds);
    if (outerBound == null) {
      LOGGER.debug("Couldn''t convert {0}: no outer bound defined!", aFace);
      return;
    }
    BimContour outerContour = TLcdIFCParametricObjectUtils.createContour(outerBound, fContext);
    if (outerContour == null) {
      LOGGER.debug("Couldn''t convert {0}: could not create the outer contour from {1}", new Object[]{aFace, outerBound});
      return;
    }
    List<BimContour> innerContours = new ArrayList<>();
    // Every bound except the outer one becomes an inner contour; a bound whose contour cannot be
    // built is dropped, so the plane may get fewer holes than the face has bounds.
    for (TLinIfcFaceBound bound : faceBounds) {
      // Identity comparison works because outerBound was taken from this same set.
      if (bound == outerBound) {
        continue;
      }
      BimContour contour = TLcdIFCParametricObjectUtils.createContour(bound, fContext);
      if (contour == null) {
        continue;
      }
      innerContours.add(contour);
    }
    ParametricPlaneBuilder builder = fContext.getBIMBuilders().planeBuilder().withId(fContext.getFeatureId())
        .withMaterial(fContext.getBIMMaterial(aFace))
        .setOuterContour(outerContour);
    innerContours.forEach(builder::addInnerContour);
    // A rejected plane is only logged, so the caller sees a null result and skips this face.
    try {
      fParametricObject = builder.build();
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricPlane: {1}", new Object[]{aFace, e.getMessage()});
    }
  }

  @Override
  public void visitIfcFaceSurface(TLinIfcFaceSurface aFaceSurface) {
    Set<TLinIfcFaceBound> faceBounds = aFaceSurface.getBounds();
    TLinIfcFaceBound outerBound = TLcdIFCParametricObjectUtils.getOuterBound(faceBounds);
    if (outerBound == null) {
      LOGGER.debug("Couldn''t convert {0}: no outer bound defined!", aFaceSurface);
      return;
    }
    // Unlike visitIfcFace, no contours are built here; the surface visitor gets the raw outer and
    // inner bounds.
    List<TLinIfcFaceBound> innerBounds = faceBounds.stream().filter(bound -> bound != outerBound).collect(Collectors.toList());
    TLcdIFCSurfaceVisitor visitor = new TLcdIFCSurfaceVisitor(fContext, outerBound, innerBounds);
    aFaceSurface.getFaceSurface().accept(visitor);
    // May be null when the surface visitor could not convert the surface.
    fParametricObject = visitor.getParametricObject();
  }
}
