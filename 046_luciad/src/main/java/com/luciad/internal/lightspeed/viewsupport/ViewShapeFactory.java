/*
 * Builds a world-space outline of what a view shows, paired with the view's world reference. GXY
 * views and Lightspeed grid projections sample the four view borders in pixels, map each sample to
 * world coordinates with a point transform, and merge that border with the points of a grid; 3D
 * projections instead use the frustum points computed by ViewMath. Outlines come back as a
 * MultiPolygon, or null when no grid or no polygon result is available.
 */
package com.luciad.internal.lightspeed.viewsupport;

import com.luciad.internal.geometry.ShapeCombiner;
import com.luciad.internal.grid.EventCopier;
import com.luciad.internal.grid.GridContributor;
import com.luciad.internal.grid.GridConverter;
import com.luciad.internal.lightspeed.viewsupport.resampling.TLspCRSResampler;
import com.luciad.internal.view.ViewMath;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.MultiPolygon;
import com.luciad.shape.PolygonShape;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.Polygon2D;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.Polygon3D;
import com.luciad.util.ObjectFunction;
import com.luciad.util.TLcdPair;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.GxyView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.util.List;

public final class ViewShapeFactory {

  /**
   * GxyView is checked before ILspView; any other target throws IllegalArgumentException.
   */
  public static Pair<ILcdShape, ILcdGeoReference> toShapeOutline( AnimationTarget anAnimationTarget ) {
    if ( anAnimationTarget instanceof GxyView ) {
      return fromGxyView( ( GxyView ) anAnimationTarget );
    }
    if ( anAnimationTarget instanceof ILspView ) {
      return fromLightspeedView( ( ILspView ) anAnimationTarget );
    }
    throw new IllegalArgumentException( "Method only supports Lightspeed views and GXY views. [" + anAnimationTarget + "] is not supported." );
  }

  /**
   * Only grid projections and 3D perspective transformations are handled; other transformation
   * types throw IllegalArgumentException.
   */
  private static ILcdShapeList toShape( ALspViewXYZWorldTransformation aProjection ) {
    if ( aProjection instanceof ViewProjections ) {
      return toGridShape( ( ViewProjections ) aProjection );
    }
    else if ( aProjection instanceof TLspViewXYZWorldTransformation3D ) {
      return toFrustumShape( ( TLspViewXYZWorldTransformation3D ) aProjection );
    }
    throw new IllegalArgumentException( "Cannot handle [" + aProjection + "]" );
  }

  public static ILcdShapeList toGridShape( ViewProjections aProjection ) {
    TLspCRSResampler resampler = TLspCRSResampler.create( aProjection.getView(), aProjection.getView().getXYZWorldReference() );
    // Without a resampler for the view's world reference there is no grid, so null is returned and
    // the pair built from it holds a null outline.
    if ( resampler == null ) {
      return null;
    }
    GridContributor grid = resampler.getGrid();
    return buildOutline( aProjection.getWidth(), aProjection.getHeight(), new LspPointTransform( aProjection ), grid );
  }

  public static ILcdShapeList toFrustumShape( TLspViewXYZWorldTransformation3D aProjection ) {
    // 32 cells give an array of 4 * 32 = 128 points, each given a fresh instance before ViewMath
    // fills the array.
    int cellCount = 32;
    // Compute the corner points of the frustum.
    TLcdXYZPoint[] world3DCorners = new TLcdXYZPoint[ 4 * cellCount ];
    for ( int i = 0; i < world3DCorners.length; i++ ) {
      world3DCorners[ i ] = new TLcdXYZPoint();
    }

    ViewMath.computeFrustumCorners( aProjection.getEyePoint(), aProjection.getReferencePoint(),
                                aProjection.getUpVector(), aProjection.getFieldOfView(), aProjection.getAspectRatio(),
                                aProjection.getFar(), aProjection.getView().getXYZWorldReference(),
                                world3DCorners, cellCount );
    // Create a polygon shape from the corner points.
    Polygon3D polygonPart = new Polygon3D();
    // The points are appended in array order to one polygon, which becomes the only polygon of the
    // result.
    for ( ILcd3DEditablePoint world3DCorner : world3DCorners ) {
      polygonPart.insert3DPoint( polygonPart.getPointCount(), world3DCorner.getX(), world3DCorner.getY(), world3DCorner.getZ() );
    }
    MultiPolygon multiPolygon = new MultiPolygon();
    multiPolygon.addPolygon(polygonPart);
    return multiPolygon;
  }

  private static Pair<ILcdShape, ILcdGeoReference> fromLightspeedView( ILspView layerPanel ) {
    ILcdShapeList outline;
    outline = toShape( layerPanel.getViewXYZWorldTransformation() );
    // The world reference is cast to ILcdGeoReference, so a view whose world reference is of
    // another type fails here.
    return new Pair<>( outline, ( ILcdGeoReference ) layerPanel.getXYZWorldReference() );
  }

  private static Pair<ILcdShape, ILcdGeoReference> fromGxyView( GxyView gxy ) {
    GridConverter converter = new GridConverter();
    return new TLcdPair<>(
        buildOutline( gxy.getWidth(), gxy.getHeight(), new GxyPointTransform( gxy ), converter.createGrid( gxy ) ),
        ( ILcdGeoReference ) gxy.getWorldReference() );
  }

  // Combines the transformed view border with the grid points into one outline.
  private static ILcdShapeList buildOutline( int aWidth, int aHeight, ObjectFunction aTransform, GridContributor aContributor ) {
    Polygon2D viewShape = new Polygon2D();
    int viewCounter = 0;
    TLcdXYZPoint moveablePoint = new TLcdXYZPoint();
    // 32 samples per edge, held as a double so the step divisions below are floating point: with
    // height 620, sample i lies at i * 620 / 31, so i = 31 lands exactly on 620.
    final double aDensity = 32;
    // Left edge, from (0, 0) down to (0, height); z is 0.5 for every sample.
    for ( int i = 0; i < aDensity; i++ ) {
      moveablePoint.move3D( 0, i * aHeight / ( aDensity - 1 ), 0.5 );
      // The transform rewrites moveablePoint in place, which is why move3D resets all three
      // coordinates before each call.
      aTransform.applyOn( moveablePoint );
      viewShape.insert2DPoint( viewCounter++, moveablePoint.getX(), moveablePoint.getY() );
    }
    // Bottom edge, from (0, height) to (width, height); its first sample repeats the last one of
    // the left edge, so each corner appears twice among the 128 border points.
    for ( int i = 0; i < aDensity; i++ ) {
      moveablePoint.move3D( i * aWidth / ( aDensity - 1 ), aHeight, 0.5 );
      aTransform.applyOn( moveablePoint );
      viewShape.insert2DPoint( viewCounter++, moveablePoint.getX(), moveablePoint.getY() );
    }
    for ( int i = 0; i < aDensity; i++ ) {
      moveablePoint.move3D( aWidth, aHeight - ( i * aHeight / ( aDensity - 1 ) ), 0.5 );
      aTransform.applyOn( moveablePoint );
      viewShape.insert2DPoint( viewCounter++, moveablePoint.getX(), moveablePoint.getY() );
    }
    // Top edge, from (width, 0) back to (0, 0), closing the ring after the right edge.
    for ( int i = 0; i < aDensity; i++ ) {
      moveablePoint.move3D( aWidth - ( i * aWidth / ( aDensity - 1 ) ), 0, 0.5 );
      aTransform.applyOn( moveablePoint );
      viewShape.insert2DPoint( viewCounter++, moveablePoint.getX(), moveablePoint.getY() );
    }

    // The grid locations are used as they are, in list order, without a transform.
    List<EventCopier> points = aContributor.getPoints();
    Polygon2D grid = new Polygon2D();
    for ( EventCopier p : points ) {
      grid.insert2DPoint( grid.getPointCount(), p.getLocation().getX(), p
          .getLocation().getY() );
    }

    // Merges the border polygon and the grid polygon with a tolerance of 0.0001.
    ShapeCombiner fac = new ShapeCombiner( 0.0001 );
    ILcdShape outlineShape = fac
        .combine( new ILcdShape[] { viewShape, grid } );
    MultiPolygon multiPolygon = new MultiPolygon();
    if ( outlineShape instanceof PolygonShape ) {
      multiPolygon.addPolygon((PolygonShape) outlineShape );
    }
    else if ( outlineShape instanceof ILcdShapeList ) {
      // Each part of a shape list is cast to PolygonShape, so a part of another type throws
      // ClassCastException.
      ILcdShapeList mpart = ( ILcdShapeList ) outlineShape;
      for ( int i = 0; i < mpart.getShapeCount(); i++ ) {
        multiPolygon.addPolygon( ( PolygonShape ) mpart.getShape( i ) );
      }
    }
    else {
      // Any other combined result yields null instead of an outline.
      return null;
    }
    return multiPolygon;
  }

}
