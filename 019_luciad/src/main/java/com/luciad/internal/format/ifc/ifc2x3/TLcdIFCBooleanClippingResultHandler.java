package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

import com.luciad.internal.bim.geometry.BIMException;
import com.luciad.internal.bim.geometry.primitive.BimGeometryObject;
import com.luciad.internal.bim.geometry.primitive.contour.ContourBuilder;
import com.luciad.internal.bim.geometry.parametric.ParametricObject;
import com.luciad.internal.bim.geometry.parametric.clip.ClipBuilder;
import com.luciad.internal.bim.geometry.parametric.clip.ClipPlane;
import com.luciad.internal.bim.geometry.parametric.clip.ClippedParametricObject;
import com.luciad.internal.bim.geometry.parametric.clip.operation.ClipOperation;
import com.luciad.internal.shape.ShapeBounds;
import com.luciad.shape.Bounds3D;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * <p>Handler for {@link TLinIfcBooleanClippingResult} objects.</p>
 * <p/>
 * <p>The SecondOperand needs to be a TLinIfcHalfSpaceSolid.</p>
 *
 * @see TLinIfcBooleanClippingResult#getFirstOperand()
 * @see TLinIfcBooleanClippingResult#getSecondOperand()
 */
class TLcdIFCBooleanClippingResultHandler implements ILcdIFCGeometricHandler<TLinIfcBooleanClippingResult> {

  static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCBooleanClippingResultHandler.class);

  public TLcdIFCBooleanClippingResultHandler() {
  }

  @Override
  public ParametricObject handle(TLinIfcBooleanClippingResult aBooleanClippingResult, TLcdIFCContext aParsingContext) {
    // Since these operands can be nested, we treat parsing them as a new entity type, using a new parsing context
    // We create the parsing context based on the material from the BooleanClippingResult or of the existing context
    TLcdIFCContext lChildParsingContext = aParsingContext.newContext(aParsingContext.getBIMMaterial(aBooleanClippingResult));
    // We reuse the same visitor to the FirstOperand in order to be able to merge all items into one model
    TLcdIFCRepresentationItemVisitor lIFCRepresentationItemVisitor = new TLcdIFCRepresentationItemVisitor(lChildParsingContext);
    try {
      // A boxed half space in a nested clipping result throws here, and the whole result is then
      // dropped instead of being left partly clipped.
      aBooleanClippingResult.getFirstOperand().accept(lIFCRepresentationItemVisitor);
    } catch (UnsupportedEntityException e) {
      LOGGER.warn("Unsupported object found inside {0}: {1}", aBooleanClippingResult, e.getMessage());
      return null;
    }
    List<ParametricObject> lParametricObjects = lIFCRepresentationItemVisitor.getParametricObjects();
    // The merge uses the outer context, while clipping below uses the child context with the
    // resolved material.
    ParametricObject lFirstOperand = TLcdIFCParametricObjectUtils.merge(lParametricObjects, aParsingContext);
    // Null when the first operand produced no usable geometry, so there is nothing to clip.
    if (lFirstOperand == null) {
      LOGGER.debug("Couldn''t convert {0}", aBooleanClippingResult.getFirstOperand());
      return null;
    } else {
      ParametricObject lClippedParametricObject = handle(
          lFirstOperand,
          (TLinIfcHalfSpaceSolid) aBooleanClippingResult.getSecondOperand(),
          lChildParsingContext
      );
      return lClippedParametricObject;
    }
  }

  /**
   * Applies a single half space to an already converted operand and returns the clipped object. If
   * the half space is skipped or fails, the operand comes back unchanged.
   */
  public ParametricObject handle(ParametricObject aFirstOperand, TLinIfcHalfSpaceSolid aSecondOperand, TLcdIFCContext aParentParsingContext) {
    TLcdClippingVisitor lClippingEvaluator = new TLcdClippingVisitor(aFirstOperand, aParentParsingContext);
    aSecondOperand.accept(lClippingEvaluator);
    return lClippingEvaluator.getClippedObject();
  }

  /**
   * Evaluates the SecondOperand of IfcBooleanClippingResult, which is made out of:
   * - IfcBoxedHalfSpace
   * - IfcPolygonalBoundedHalfSpace
   * - IfcHalfSpaceSolid
   *
   * @see TLinIfcBooleanClippingResult
   * @see TLinIfcBoxedHalfSpace
   * @see TLinIfcPolygonalBoundedHalfSpace
   * @see TLinIfcHalfSpaceSolid
   */
  static class TLcdClippingVisitor extends TLcdModelVisitorBase {

    private final TLcdIFCContext fContext;
    private ParametricObject fClippedObject;

    /**
     * The object starts as the unclipped operand, and each successful visit replaces it, so
     * failures leave the last good result in place.
     */
    public TLcdClippingVisitor(ParametricObject aParametricObject, TLcdIFCContext aParsingContext) {
      fClippedObject = aParametricObject;
      fContext = aParsingContext;
    }

    public ParametricObject getClippedObject() {
      return fClippedObject;
    }

    @Override
    public void visitIfcHalfSpaceSolid(TLinIfcHalfSpaceSolid aHalfSpaceSolid) {
      ALinIfcSurface lBaseSurface = aHalfSpaceSolid.getBaseSurface();
      // Only elementary surfaces provide the axis placement that clip() needs to build a plane.
      if (!(lBaseSurface instanceof ALinIfcElementarySurface)) {
        // Unsupported, BaseSurface needs to be an IfcElementarySurface
        return;
      }
      try {
        fClippedObject = clip(
            fClippedObject,
            (ALinIfcElementarySurface) lBaseSurface,
            aHalfSpaceSolid.isAgreementFlag()
        );
      } catch (BIMException e) {
        // Visitor shouldn't stop when no geometry could be created
        TLcdIFCBooleanClippingResultHandler.LOGGER.debug("Couldn''t convert {0} into a ParametricObjectForMeshClipped: {1}", aHalfSpaceSolid, e.getMessage());
      }
    }

    @Override
    public void visitIfcBoxedHalfSpace(TLinIfcBoxedHalfSpace aBoxedHalfSpace) {
      // Boxed half spaces are not supported
      throw new UnsupportedEntityException(aBoxedHalfSpace);
    }

    @Override
    public void visitIfcPolygonalBoundedHalfSpace(TLinIfcPolygonalBoundedHalfSpace aPolygonalBoundedHalfSpace) {
      // The polygonal boundary is extruded over the height of the object to clip, measured in the
      // coordinate system of the half space, and then subtracted from that object

      TLcdIFCParametricContourComponentVisitor lContourBuilder = new TLcdIFCParametricContourComponentVisitor(fContext);
      aPolygonalBoundedHalfSpace.getPolygonalBoundary().accept(lContourBuilder);

      try {
        ContourBuilder lPlanarPolygonBuilder = (ContourBuilder) fContext.getBIMBuilders().polygonBuilder().featureId(fContext.getFeatureId());
        // Only the contour components are added, so the prism is built from the outer boundary
        // alone.
        lContourBuilder.getContourComponents().forEach(lPlanarPolygonBuilder::addComponent);
        // The polygon is built from the boundary only, without holes
        BimGeometryObject lPolygonWithoutHoles = (BimGeometryObject) lPlanarPolygonBuilder.build();

        // We first transform our parametric object to the coordinate system of the second operand
        // and move the polygon to the lowest z value of the result
        Matrix4d lTransformationMatrix = TLcdIFCTransformationMatrixUtil.getTransformationMatrix(aPolygonalBoundedHalfSpace.getPosition());
        Matrix4d lSecondOperandTransformationMatrix = new Matrix4d(lTransformationMatrix);
        // The inverse maps model coordinates into the half space frame, so the bounds below are
        // measured along its local Z axis.
        lSecondOperandTransformationMatrix.invert();
        Bounds3D lBoundingBox = ShapeBounds.transform(fClippedObject.getBounds(), lSecondOperandTransformationMatrix);
        double depth = lBoundingBox.getMinZ();
        // The translation is skipped when the minimum Z is already zero, because it would be an
        // identity transform.
        if (depth != 0) {
          lPolygonWithoutHoles = (BimGeometryObject) fContext.getBIMBuilders().transformBuilder().matrix(
              new Matrix4d(
                  1, 0, 0, 0,
                  0, 1, 0, 0,
                  0, 0, 1, depth,
                  0, 0, 0, 1
              )
          ).geometry(lPolygonWithoutHoles).build();
        }
        ParametricObject lExtrudedPolygon = (ParametricObject) fContext.getBIMBuilders().extrusionBuilder()
            .outerContour(lPolygonWithoutHoles)
            .depth(lBoundingBox.getDepth())
            .directionComponents(0, 0, 1)
            .closed(true)
            .featureId(fContext.getFeatureId())
            .build();
        // Moves the prism, built in local coordinates, back into model space so it lines up with
        // the object being clipped.
        lExtrudedPolygon = TLcdIFCParametricObjectUtils.transform(lExtrudedPolygon, lTransformationMatrix, fContext);
        ClippedParametricObject lSecondOperand = clip(
            lExtrudedPolygon,
            (ALinIfcElementarySurface) aPolygonalBoundedHalfSpace.getBaseSurface(),
            // Use the !AgreementFlag because we need to remove the parts that should be removed when applying this
            // PolygonalBoundedHalfSpace as the second operand
            !aPolygonalBoundedHalfSpace.isAgreementFlag()
        );
        ClipBuilder lDifference = (ClipBuilder) fContext.getBIMBuilders().clipBuilder().operation(ClipOperation.DIFFERENCE)
            .firstOperand(fClippedObject)
            .secondOperand(lSecondOperand)
            .featureId(fContext.getFeatureId());
        // Precision is optional, and when it is null the clip builder's own default applies.
        Double lPrecision = fContext.getPrecision();
        if (lPrecision != null) {
          lDifference.precision(lPrecision);
        }
        fClippedObject = (ParametricObject) lDifference.build();
      } catch (BIMException e) {
        // Visitor shouldn't stop when no geometry could be created
        TLcdIFCBooleanClippingResultHandler.LOGGER.debug("Couldn''t convert {0} into a ParametricObjectForMeshClipped: {1}", aPolygonalBoundedHalfSpace, e.getMessage());
      }
    }

    /**
     * Builds a capped plane clip through the surface origin, with the normal taken from the
     * placement axis. When aClipResult is false the normal is flipped, which keeps the opposite
     * side.
     */
    private ClippedParametricObject clip(ParametricObject aObjectToClip, ALinIfcElementarySurface aSurface, boolean aClipResult) throws BIMException {
      TLinIfcAxis2Placement3D lAxis2Placement3D = aSurface.getPosition();
      // Only the location and axis are used; the reference direction of the placement does not
      // change the plane.
      Point3d lPosition = TLcdIFCGeometricUtil.toPoint(lAxis2Placement3D.getLocation());
      Vector3d lNormal = TLcdIFCGeometricUtil.toVector(lAxis2Placement3D.getAxis());
      // Default is the Z axis
      if (lNormal == null) {
        lNormal = new Vector3d(0, 0, 1);
      }
      // negate because positive side is getting removed
      if (!aClipResult) {
        lNormal.negate();
      }
      ClipPlane lPlane = ClipPlane.builder().normal(lNormal).point(lPosition).create();
      return (ClippedParametricObject) fContext.getBIMBuilders().planeClipBuilder()
          .input(aObjectToClip)
          .plane(lPlane)
          .capped(true)
          .featureId(fContext.getFeatureId())
          .build();
    }
  }
}
