/*
 * Turns a single planar face into a parametric object. visitIfcFace builds a plane from contours
 * of the outer bound and the inner bounds. visitIfcFaceSurface hands the outer bound and the
 * remaining bounds to a TLcdIFCSurfaceVisitor for the face's own surface. The shared context
 * supplies the feature id, material, contour creation and builders. Callers visit a face and then
 * read getParametricObject; the result field is the only state kept between calls.
 */
package com.luciad.internal.format.ifc.ifc4;

import com.luciad.internal.bim.geometry.shape.contour.BimContour;
import com.luciad.internal.bim.geometry.parametric.ParametricObject;
import com.luciad.internal.bim.geometry.parametric.plane.ParametricPlaneBuilder;
import com.luciad.internal.bim.geometry.BIMException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Converts a description of a planar face from the Express definition that was used to parse the the IFC file to a {@link ParametricObject}.
 * Supports: {@link TLinIfcFace} and {@link TLinIfcFaceSurface}.
 */
class TLcdIFCFaceVisitor extends TLcdModelVisitorBase {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCFaceVisitor.class);

  private final TLcdIFCContext fContext;
  /**
   * Result of the latest conversion. It stays null until a visit produces an object. A
   * visitIfcFace that fails midway leaves any earlier value in place.
   */
  private ParametricObject fParametricObject;

  public TLcdIFCFaceVisitor(TLcdIFCContext aContext) {
    fContext = aContext;
  }

  public ParametricObject getParametricObject() {
    return fParametricObject;
  }

  @Override
  public void visitIfcFace(TLinIfcFace aIfcFace) {
    Set<TLinIfcFaceBound> ifcBounds = aIfcFace.getBounds();
    TLinIfcFaceBound ifcOuterBound = TLcdIFCParametricObjectUtils.getOuterBound(ifcBounds);
    // Without an outer bound there is nothing to bound the plane, so the face is skipped and the
    // result field is left untouched.
    if (ifcOuterBound == null) {
      LOGGER.debug("Couldn''t convert {0}: no outer bound defined!", aIfcFace);
      return;
    }

    BimContour outerContour = TLcdIFCParametricObjectUtils.createContour(ifcOuterBound, fContext);
    if (outerContour == null) {
      LOGGER.debug("Couldn''t convert {0}: could not create the outer contour from {1}", aIfcFace, ifcOuterBound);
      return;
    }

    List<BimContour> innerContours = new ArrayList<>();
    for (TLinIfcFaceBound ifcInnerBound : ifcBounds) {
      // Bounds are compared by identity, so only the exact instance chosen as the outer bound is
      // skipped; every other bound becomes a hole.
      if (ifcInnerBound == ifcOuterBound) {
        continue;
      }

      BimContour bimInnerContour = TLcdIFCParametricObjectUtils.createContour(ifcInnerBound, fContext);
      // An inner bound whose contour cannot be built is dropped rather than failing the whole
      // face. The plane is then built with only the holes that did convert.
      if (bimInnerContour == null) {
        continue;
      }

      innerContours.add(bimInnerContour);
    }

    ParametricPlaneBuilder planeBuilder = fContext.getBIMBuilders().planeBuilder()
                                                  .withFeatureId(fContext.getFeatureId())
                                                  .withMaterial(fContext.getBIMMaterial(aIfcFace))
                                                  .withOuterContour(outerContour);
    innerContours.forEach(planeBuilder::addInnerContour);
    try {
      // A BIMException here is logged and leaves the result field as it was, so callers see no
      // object for this face.
      fParametricObject = planeBuilder.build();
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricPlane: {1}", aIfcFace, e.getMessage());
    }
  }

  @Override
  public void visitIfcFaceSurface(TLinIfcFaceSurface aIfcFaceSurface) {
    Set<TLinIfcFaceBound> ifcBounds = aIfcFaceSurface.getBounds();
    TLinIfcFaceBound ifcOuterBound = TLcdIFCParametricObjectUtils.getOuterBound(ifcBounds);
    if (ifcOuterBound == null) {
      LOGGER.debug("Couldn''t convert {0}: no outer bound defined!", aIfcFaceSurface);
      return;
    }

    // Unlike visitIfcFace, inner bounds are passed on as raw bounds; contour building for this
    // case happens inside the surface visitor.
    List<TLinIfcFaceBound> innerBounds = ifcBounds.stream()
                                                  .filter(aIfcBound -> aIfcBound != ifcOuterBound)
                                                  .collect(Collectors.toList());

    TLcdIFCSurfaceVisitor ifcSurfaceVisitor = new TLcdIFCSurfaceVisitor(fContext, ifcOuterBound, innerBounds);
    aIfcFaceSurface.getFaceSurface().accept(ifcSurfaceVisitor);
    // Overwrites the result even when the surface visitor produced nothing.
    fParametricObject = ifcSurfaceVisitor.getParametricObject();
  }
}
