/*
 * Clips the object built from a boolean clipping result's first operand with the half space of its
 * second operand. The first handle converts the first operand through a representation item
 * visitor and merges the results into one object. It then passes that object with the half space
 * to TLcdClippingVisitor, which replaces its current object with each successful clip. Plain half
 * spaces become a capped plane clip, and polygonal bounded half spaces become a clipped prism that
 * is subtracted from the object. An unsupported first operand or a failed merge gives null, while
 * a builder error leaves the object unclipped.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import com.luciad.internal.bim.parametric.BIMException;
import com.luciad.internal.bim.parametric.contour.Contour;
import com.luciad.internal.bim.parametric.contour.builder.ContourBuilder;
import com.luciad.internal.bim.parametric.objects.ParametricObject;
import com.luciad.internal.bim.parametric.objects.composite.ClipBuilder;
import com.luciad.internal.bim.parametric.objects.composite.ClipPlane;
import com.luciad.internal.bim.parametric.objects.composite.ClippedParametricObject;
import com.luciad.internal.bim.parametric.objects.composite.clip.ClipOperation;
import com.luciad.internal.bim.parametric.objects.extrusion.ExtrusionBuilder;
import com.luciad.internal.shape.ShapeBounds;
import com.luciad.shape.Bounds3D;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Clip the geometry of the first operand with the half space of the second operand
 */
class TLcdIFCBooleanClippingResultHandler
    implements ILcdIFCGeometricHandler<TLinIfcBooleanClippingResult>
{

  static final Logger LOGGER = LoggerFactory.getLogger( TLcdIFCBooleanClippingResultHandler.class );

  public TLcdIFCBooleanClippingResultHandler() {
  }

  @Override
  public ParametricObject handle( TLinIfcBooleanClippingResult booleanClippingResult,
                                  TLcdIFCContext context ) {
    // The operands are converted with a context that uses the BIM material of this result
    TLcdIFCContext materialContext = context.newContext( context.getBIMMaterial( booleanClippingResult ) );

    // The visitor gathers one parametric object per item it converts; an unsupported entity
    // anywhere under the first operand aborts the whole result.
    TLcdIFCRepresentationItemVisitor parametricObjects = new TLcdIFCRepresentationItemVisitor( materialContext );
    try { // Fill the result with the object to clip
      booleanClippingResult.getFirstOperand().accept( parametricObjects );
    } catch( UnsupportedEntityException e ) {
      LOGGER.warn( "Unsupported object found inside {0}: {1}",
                   booleanClippingResult,
                   e.getMessage() );
      return null;
    }

    // A null merge result means no single usable object came out of the first operand, so there is
    // nothing to clip.
    ParametricObject toClip = TLcdIFCParametricObjectUtils.merge( parametricObjects.getParametricObjects(), context );
    if ( toClip == null ) {
      // no single parametric object to clip, so only log this
      LOGGER.debug( "Couldn''t convert {0}", booleanClippingResult.getFirstOperand() );
      return null;
    }

    // Clipping runs with the material context, so the objects built for the clip use the same
    // context as the converted operand.
    return handle( toClip, (TLinIfcHalfSpaceSolid) booleanClippingResult.getSecondOperand(), materialContext );
  }

  /**
   * Also callable with an already built object. The result is that object unchanged when the half
   * space's base surface is not elementary or a builder fails.
   */
  public ParametricObject handle( ParametricObject objectToClip, TLinIfcHalfSpaceSolid clippingHalfspace, TLcdIFCContext context ) {
    TLcdClippingVisitor clipVisitor = new TLcdClippingVisitor( objectToClip, context );
    clippingHalfspace.accept( clipVisitor );
    return clipVisitor.getClippedObject();
  }

  /**
   * Accepts half space solids and clips an object with those half spaces.
   */
  static class TLcdClippingVisitor
      extends TLcdModelVisitorBase
  {

    private final TLcdIFCContext fContext;
    /**
     * Current result: it starts as the object to clip and is replaced after each successful clip,
     * so half spaces visited one after another would apply cumulatively.
     */
    private ParametricObject fClippedObject;

    public TLcdClippingVisitor( ParametricObject objectToClip, TLcdIFCContext context ) {
      fClippedObject = objectToClip;
      fContext = context;
    }

    public ParametricObject getClippedObject() {
      return fClippedObject;
    }

    @Override
    public void visitIfcHalfSpaceSolid( TLinIfcHalfSpaceSolid aHalfSpaceSolid ) {
      ALinIfcSurface baseSurface = aHalfSpaceSolid.getBaseSurface();
      // Only an elementary surface provides the placement needed to derive a plane; any other base
      // surface leaves the object as it is.
      if ( !( baseSurface instanceof ALinIfcElementarySurface ) ) {
        return;
      }
      try {
        // The agreement flag picks the side that is kept by flipping the plane normal inside clip.
        fClippedObject = clip( fClippedObject, (ALinIfcElementarySurface) baseSurface, aHalfSpaceSolid.getAgreementFlag().getValue() );
      } catch( BIMException e ) {
        LOGGER.debug( "Couldn''t convert {0} into a ParametricObjectForMeshClipped: {1}", aHalfSpaceSolid, e.getMessage() );
      }
    }

    @Override
    public void visitIfcBoxedHalfSpace( TLinIfcBoxedHalfSpace aBoxedHalfSpace ) {
      // This is not caught in the second handle, so it propagates to whoever called that method.
      throw new UnsupportedEntityException( aBoxedHalfSpace );
    }

    @Override
    public void visitIfcPolygonalBoundedHalfSpace( TLinIfcPolygonalBoundedHalfSpace aPolygonalBoundedHalfSpace ) {
      // The boundary is converted into contour components expressed in the half space's own
      // position frame.
      TLcdIFCParametricContourComponentVisitor polyContourVisitor = new TLcdIFCParametricContourComponentVisitor( fContext );
      aPolygonalBoundedHalfSpace.getPolygonalBoundary().accept( polyContourVisitor );

      try {
        ContourBuilder<?, ?> contourBuilder = fContext.getBIMBuilders().newContourBuilder().featureId( fContext.getFeatureId() );
        polyContourVisitor.getContourComponents().forEach( contourBuilder::addComponent );
        Contour<?, ?, ?> poly = contourBuilder.build();
        // This matrix maps boundary-frame coordinates into object space; its inverse brings the
        // object's bounds into the boundary frame, so the prism can be sized to span the object
        // along that frame's z axis.
        Matrix4d transformationToBoundaryPlane = TLcdIFCTransformationMatrixUtil.getTransformationMatrix( aPolygonalBoundedHalfSpace.getPosition() );
        Matrix4d transformationToObjectSpace = new Matrix4d( transformationToBoundaryPlane );
        transformationToObjectSpace.invert();
        Bounds3D bounds = ShapeBounds.getTransformedBounds( fClippedObject.getBounds(), transformationToObjectSpace );
        double minZ = bounds.getMinZ();
        // For example, with minZ equal to -2 the translation matrix shifts the contour down by 2
        // along the boundary frame's z axis, so the prism starts at the object's lowest point.
        if ( minZ != 0 ) {
          // move the boundary to the bottom of the object to clip
          poly = fContext.getBIMBuilders()
                         .newContourTransformBuilder()
                         .transformation( new Matrix4d( 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, minZ, 0, 0, 0, 1 ) )
                         .contour( poly )
                         .build();
        }
        ExtrusionBuilder<?, ?> extrusionBuilder = fContext.getBIMBuilders().newExtrusionBuilder();
        // The prism is extruded along +z by the bounds' depth in the boundary frame, then mapped
        // back to object space with the boundary-plane matrix.
        ParametricObject extrusion = TLcdIFCParametricObjectUtils.transform(
            extrusionBuilder.outerContour( poly )
            .depth( bounds.getDepth() )
            .directionComponents( 0, 0, 1 )
            .closed( true )
            .featureId( fContext.getFeatureId() )
            .build(), transformationToBoundaryPlane, fContext );
        // The agreement flag is inverted here, so the plane clip keeps the opposite part of the
        // prism from a plain half-space clip; that part is then subtracted from the object with
        // DIFFERENCE.
        ClippedParametricObject clippedForMesh = clip( extrusion, (ALinIfcElementarySurface) aPolygonalBoundedHalfSpace.getBaseSurface(), !aPolygonalBoundedHalfSpace.getAgreementFlag()
                                                                                                                                                               .getValue() );
        ClipBuilder<?, ?> clipBuilder = fContext.getBIMBuilders().newClipBuilder()
                        .operation( ClipOperation.DIFFERENCE )
                        .objectToClip( fClippedObject )
                        .clippingObject( clippedForMesh )
                        .featureId( fContext.getFeatureId() );
        // Precision is optional and is passed to the clip builder only when the context has one.
        Double precision = fContext.getPrecision();
        if ( precision != null ) {
          clipBuilder.precision( precision );
        }
        fClippedObject = clipBuilder.build();
      } catch( BIMException e ) {
        LOGGER.debug( "Couldn''t convert {0} into a ParametricObjectForMeshClipped: {1}", aPolygonalBoundedHalfSpace, e.getMessage() );
      }
    }

    /**
     * Builds a capped plane clip through the surface's location, using its axis as the normal.
     * When the axis is absent the normal defaults to +z, and a false agreement flag negates the
     * normal, which reverses the kept side.
     */
    private ClippedParametricObject clip( ParametricObject object, ALinIfcElementarySurface aElementarySurface, boolean aAgreementFlag ) throws BIMException {
      TLinIfcAxis2Placement3D position = aElementarySurface.getPosition();
      Point3d pos = TLcdIFCGeometricUtil.toPoint( position.getLocation() );
      Vector3d ax = TLcdIFCGeometricUtil.toVector( position.getAxis() );
      if ( ax == null ) {
        ax = new Vector3d( 0, 0, 1 );
      }
      if ( !aAgreementFlag ) {
        ax.negate();
      }
      ClipPlane build = ClipPlane.builder().normal( ax ).point( pos ).buildPlane();
      return fContext.getBIMBuilders()
                     .newPlaneClipBuilder()
                     .object( object )
                     .plane( build )
                     .capped( true )
                     .featureId( fContext.getFeatureId() )
                     .build();

    }
  }
}
