/*
 * Applies a half-space clip to a parametric object by visiting the clip operand. Each handled
 * visit replaces the object given to the constructor with a clipped version, and getClippedObject
 * returns the latest result. A plain half-space solid becomes a closed plane clip. A
 * polygonal-bounded one becomes a capped extrusion of its boundary, cut by the same plane and then
 * subtracted from the object. A boxed half-space throws, and a conversion failure is logged at
 * debug level and leaves the object as it was.
 */
package com.luciad.internal.format.ifc.ifc4;

import com.luciad.internal.bim.model.geometry.BimGeometryObject;
import com.luciad.internal.bim.model.geometry.contour.ContourBuilder;
import com.luciad.internal.bim.model.parametric.ParametricObject;
import com.luciad.internal.bim.model.parametric.composite.ClipOperationBuilder;
import com.luciad.internal.bim.model.parametric.composite.ClipPlane;
import com.luciad.internal.bim.model.parametric.composite.ClippedParametricObject;
import com.luciad.internal.bim.model.parametric.composite.operation.ClipOperation;
import com.luciad.internal.bim.model.BIMException;
import com.luciad.internal.shape.ShapeBounds;
import com.luciad.shape.Bounds3D;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

class TLcdClippingVisitor extends TLcdModelVisitorBase {
  private final TLcdIFCContext fContext;
  /**
   * Holds the object to clip at first and is overwritten by each successful clip; a skipped or
   * failed clip leaves it unchanged.
   */
  private ParametricObject fClippedObject;

  public TLcdClippingVisitor(ParametricObject object, TLcdIFCContext context) {
    super();
    fClippedObject = object;
    fContext = context;
  }

  public ParametricObject getClippedObject() {
    return fClippedObject;
  }

  @Override
  public void visitIfcHalfSpaceSolid(TLinIfcHalfSpaceSolid object) {
    ALinIfcSurface surface = object.getBaseSurface();
    // A non-elementary surface leaves fClippedObject untouched and writes no log entry.
    if (!(surface instanceof ALinIfcElementarySurface)) {
      // Only elementary surfaces can be used as clip plane
      return;
    }
    try {

      fClippedObject = clip(fClippedObject,
                            (ALinIfcElementarySurface) surface,
                            object.getAgreementFlag().getValue());

    } catch (BIMException e) {
      TLcdIFCBooleanClippingResultHandler.LOGGER.debug("Couldn''t convert {0} into a ParametricObjectForMeshClipped: {1}",
                                                       new Object[]{object, e.getMessage()});
    }
  }

  @Override
  public void visitIfcBoxedHalfSpace(TLinIfcBoxedHalfSpace object) {
    // Nothing in this class catches this, so it propagates out of the accept call that started the
    // visit.
    throw new UnsupportedEntityException(object);
  }

  @Override
  public void visitIfcPolygonalBoundedHalfSpace(TLinIfcPolygonalBoundedHalfSpace object) {
    TLcdIFCParametricContourComponentVisitor contourVisitor = new TLcdIFCParametricContourComponentVisitor(fContext);
    object.getPolygonalBoundary().accept(contourVisitor);

    try {
      ContourBuilder contourBuilder = fContext.getBIMBuilders()
                                              .newContourBuilder()
                                              .featureId(fContext.getFeatureId());
      contourVisitor.getContourComponents().forEach(contourBuilder::addComponent);
      BimGeometryObject contourGeometry = contourBuilder.build();

      // The boundary is defined in the placement's local frame, so inverting the placement brings
      // the object's bounds into that frame, where its lowest z and extent along the local z axis
      // can be read.
      Matrix4d globalTransformation = TLcdIFCTransformationMatrixUtil.getTransformationMatrix(object.getPosition());
      Matrix4d inverseTransformation = new Matrix4d(globalTransformation);
      inverseTransformation.invert();

      Bounds3D bounds = ShapeBounds.transform(fClippedObject.getBounds(), inverseTransformation);
      // If the local bounds run from z = -2 to z = 5, zBase is -2, so the contour is moved 2 units
      // down before being extruded along +z by the bounds' depth.
      double zBase = bounds.getMinZ();
      // When zBase is exactly 0, the transformation would be the identity, so the contour is used
      // as built.
      if (zBase != 0) {
        // Move the contour down to the lowest point of the clipped object
        contourGeometry = (BimGeometryObject) fContext.getBIMBuilders()
                                                      .newTransformationBuilder()
                                                      .transformation(new Matrix4d(1., 0., 0., 0.,
                                                                                   0., 1., 0., 0.,
                                                                                   0., 0., 1., zBase,
                                                                                   0., 0., 0., 1.))
                                                      .geometry(contourGeometry)
                                                      .build();
      }

      ParametricObject extrusion = (ParametricObject) fContext.getBIMBuilders()
                                                              .newExtrusionBuilder()
                                                              .outerContour(contourGeometry)
                                                              .depth(bounds.getDepth())
                                                              .directionComponents(0d, 0d, 1d)
                                                              .capped(true)
                                                              .featureId(fContext.getFeatureId())
                                                              .build();

      // The extrusion was built in local coordinates; the forward placement matrix moves it back
      // into the object's frame.
      extrusion = TLcdIFCParametricObjectUtils.transform(extrusion, globalTransformation, fContext);

      // Unlike visitIfcHalfSpaceSolid, the agreement flag is negated here, so the prism is cut
      // with the plane normal flipped; the piece that results is what gets subtracted below.
      ClippedParametricObject clipped = clip(extrusion, (ALinIfcElementarySurface) object.getBaseSurface(), !object.getAgreementFlag().getValue());

      // The DIFFERENCE removes the clipped prism from the current object, and the result replaces
      // fClippedObject.
      ClipOperationBuilder clipOperationBuilder = fContext.getBIMBuilders()
                                                          .newClipOperationBuilder()
                                                          .operation(ClipOperation.DIFFERENCE)
                                                          .subject(fClippedObject)
                                                          .clip(clipped)
                                                          .featureId(fContext.getFeatureId());
      // Precision is optional; the builder is only given one when the context holds a non-null
      // value.
      Double precision = fContext.getPrecision();
      if (precision != null) {
        clipOperationBuilder.precision(precision);
      }
      fClippedObject = (ParametricObject) clipOperationBuilder.build();
    } catch (BIMException e) {
      TLcdIFCBooleanClippingResultHandler.LOGGER.debug("Couldn''t convert {0} into a ParametricObjectForMeshClipped: {1}",
                                                       new Object[]{object, e.getMessage()});
    }
  }

  /**
   * Builds a closed plane clip of the object. The plane passes through the surface placement's
   * location, with the placement axis as normal, or +z when the axis is absent. The normal is
   * negated when agreementFlag is false, so an axis of (0,0,1) becomes (0,0,-1). Builder failures
   * surface as BIMException.
   */
  private ClippedParametricObject clip(ParametricObject object, ALinIfcElementarySurface surface, boolean agreementFlag) throws BIMException {
    TLinIfcAxis2Placement3D surfacePosition = surface.getPosition();
    Point3d location = TLcdIFCGeometricUtil.toPoint(surfacePosition.getLocation());
    Vector3d normal = TLcdIFCGeometricUtil.toVector(surfacePosition.getAxis());
    if (normal == null) {
      normal = new Vector3d(0, 0, 1);
    }

    if (!agreementFlag) {
      normal.negate();
    }

    ClipPlane clipPlane = ClipPlane.builder().normal(normal).point(location).create();
    return (ClippedParametricObject) fContext.getBIMBuilders()
                                             .newPlaneClipBuilder()
                                             .target(object)
                                             .plane(clipPlane)
                                             .closed(true)
                                             .featureId(fContext.getFeatureId())
                                             .build();
  }
}
