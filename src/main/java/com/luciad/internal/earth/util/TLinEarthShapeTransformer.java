package com.luciad.internal.earth.util;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.TLcdGXYPen;
import com.luciad.view.gxy.TLcdGeneralPath;
import com.luciad.view.map.TLcdGeodeticPen;
import com.luciad.view.map.TLcdGridPen;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class to transform shapes to world coordinates in an earth context.
 */
public class TLinEarthShapeTransformer {

  /**
   * Geodetic models drawn into the geodetic grid reference share coordinates, so
   * needsTransformation treats that pair as requiring no transformation.
   */
  private static final TLcdGeodeticReference GEODETIC_REFERENCE = new TLcdGeodeticReference();
  private static final TLcdGridReference geodeticGridReference = TLinGeodeticGridReferenceUtil.createGeodeticGridReference( new TLcdGeodeticDatum() );

  private boolean straightLineMode = false;
  private double worldDistanceThreshold = 1000;
  private double angleThreshold = 5;

  public boolean isStraightLineMode() {
    return straightLineMode;
  }

  /**
   * If true, straight lines will be used all the time.
   */
  public void setStraightLineMode( boolean aStraightLineMode ) {
    straightLineMode = aStraightLineMode;
  }

  public double getWorldDistanceThreshold() {
    return worldDistanceThreshold;
  }

  /**
   * When approximating model shapes with straight line segments, the maximum world distance
   * between a segment and the original shape
   */
  public void setWorldDistanceThreshold( double aWorldDistanceThreshold ) {
    worldDistanceThreshold = aWorldDistanceThreshold;
  }

  public double getAngleThreshold() {
    return angleThreshold;
  }

  /**
   * When approximating model shapes with straight line segments, the maximum angle
   */
  public void setAngleThreshold( double aAngleThreshold ) {
    angleThreshold = aAngleThreshold;
  }

  /**
   * Returns true if shapes need to be transformed from the given model reference to the given world reference.
   * Note: reference compatibility is not taken into account
   */
  public boolean needsTransformation( ILcdModelReference aSourceReference, ILcdXYWorldReference aTargetReference ) {
    // A transformation is skipped when the references are equal for transformation, or when a
    // default geodetic model meets the geodetic grid world reference.
    return !TLinReferenceUtil.equalForTransformation( aSourceReference, aTargetReference ) &&
           !( TLinReferenceUtil.equalForTransformation( aSourceReference, GEODETIC_REFERENCE ) &&
              TLinReferenceUtil.equalForTransformation( aTargetReference, geodeticGridReference ) );
  }

  /**
   * Transforms the given shape from the given model reference to world coordinates of the given world reference.
   *
   * @return the transformed shape, or the original shape if no transformation was needed
   */
  public ILcdShape transform( ILcdShape aShape, ILcdModelReference aSourceReference, ILcdXYWorldReference aTargetReference ) {
    if ( !needsTransformation( aSourceReference, aTargetReference ) ) {
      return aShape;
    }

    ILcdModelXYWorldTransformation transformation = new TLcdDefaultModelXYWorldTransformation();
    transformation.setModelReference( aSourceReference );
    transformation.setXYWorldReference( aTargetReference );

    // Geodetic and grid sources use pens that approximate curved segments within the thresholds;
    // any other reference falls back to a plain pen.
    ALcdGXYPen pen = ( aSourceReference instanceof ILcdGeodeticReference ) ? new TLcdGeodeticPen( straightLineMode ) :
                     ( aSourceReference instanceof ILcdGridReference ) ? new TLcdGridPen( straightLineMode ) :
                     new TLcdGXYPen();
    pen.setWorldDistanceThreshold( worldDistanceThreshold );
    pen.setAngleThreshold( angleThreshold );

    return transformShape( aShape, transformation, pen );
  }

  private ILcdShape transformShape( ILcdShape aShape, ILcdModelXYWorldTransformation aTransformation, ILcdGXYPen aPen ) {
    // Complex polygons are tested before shape lists and polygons, so a shape that implements
    // several of these types takes the complex-polygon path.
    if ( aShape instanceof ILcdComplexPolygon ) {
      return transformComplexPolygon( ( ILcdComplexPolygon ) aShape, aTransformation, aPen );
    } else if ( aShape instanceof ILcdShapeList ) {
      return transformShapeList( ( ILcdShapeList ) aShape, aTransformation, aPen );
    } else if ( aShape instanceof ILcdPolygon ) {
      return transformPolygon( ( ILcdPolygon ) aShape, aTransformation, aPen );
    } else if ( aShape instanceof ILcdBounds ) {
      return transformBounds( ( ILcdBounds ) aShape, aTransformation, aPen );
    } else if ( aShape instanceof ILcdSurface ) {
      // Surfaces without holes are transformed through their exterior ring
      ILcdSurface surface = ( ILcdSurface ) aShape;
      if ( surface.getInteriorRings().isEmpty() ) {
        return transformShape( surface.getExteriorRing(), aTransformation, aPen );
      } else {
        // Surfaces with holes are passed to unsupportedShape and then mapped to null.
        unsupportedShape( aShape );
        return null;
      }
    } else {
      unsupportedShape( aShape );
      return null;
    }
  }

  private ILcdShape transformBounds( ILcdBounds aBounds, ILcdModelXYWorldTransformation aTransformation,
                                     ILcdGXYPen aPen ) {
    // The four corners are built in order around the rectangle so that the polygon outlines the
    // bounds without crossing itself.
    ILcd2DEditablePoint p00 = aBounds.getLocation().cloneAs2DEditablePoint();
    ILcd2DEditablePoint p10 = aBounds.getLocation().cloneAs2DEditablePoint();
    p10.translate2D( aBounds.getWidth(), 0 );
    ILcd2DEditablePoint p11 = aBounds.getLocation().cloneAs2DEditablePoint();
    p11.translate2D( aBounds.getWidth(), aBounds.getHeight() );
    ILcd2DEditablePoint p01 = aBounds.getLocation().cloneAs2DEditablePoint();
    p01.translate2D( 0, aBounds.getHeight() );

    TLcd2DEditablePointList pointList = new TLcd2DEditablePointList( new ILcd2DEditablePoint[]{p00, p10, p11, p01}, false );
    return transformShape( new TLcdXYPolygon( pointList ), aTransformation, aPen );
  }

  private ILcdShape transformPolygon( ILcdPolygon aPolygon, ILcdModelXYWorldTransformation aTransformation,
                                      ILcdGXYPen aPen ) {
    TLcdGeneralPath path = new TLcdGeneralPath();
    aPen.appendPointList( aPolygon, aTransformation, path );
    // The path is closed explicitly so that each sub-path becomes a ring.
    path.closePolygon();

    return convertToPolygons( path );
  }

  private ILcdShapeList transformShapeList( ILcdShapeList aShapeList, ILcdModelXYWorldTransformation aTransformation, ILcdGXYPen aPen ) {
    ILcdShape[] shapes = new ILcdShape[aShapeList.getShapeCount()];
    for ( int i = 0; i < aShapeList.getShapeCount(); i++ ) {
      // Unsupported members appear as null entries in the resulting list.
      shapes[ i ] = transformShape( aShapeList.getShape( i ), aTransformation, aPen );
    }
    return new TLcdShapeList( shapes );
  }

  private ILcdComplexPolygon transformComplexPolygon( ILcdComplexPolygon aComplexPolygon, ILcdModelXYWorldTransformation aTransformation, ILcdGXYPen aPen ) {
    List< ILcdPolygon > polygons = new ArrayList<>( aComplexPolygon.getPolygonCount() );
    for ( int i = 0; i < aComplexPolygon.getPolygonCount(); i++ ) {
      // A transformed polygon can split into several sub-paths, and a complex result is flattened
      // into this polygon's parts. A null result, from an empty path, is skipped.
      ILcdShape transformedPolygons = transformShape( aComplexPolygon.getPolygon( i ), aTransformation, aPen );
      if ( transformedPolygons instanceof ILcdPolygon ) {
        polygons.add( ( ILcdPolygon ) transformedPolygons );
      } else if ( transformedPolygons != null ) {
        ILcdComplexPolygon transformedComplexPolygon = ( ILcdComplexPolygon ) transformedPolygons;
        for ( int j = 0; j < transformedComplexPolygon.getPolygonCount(); j++ ) {
          polygons.add( transformedComplexPolygon.getPolygon( j ) );
        }
      }
    }

    return new TLcdComplexPolygon( polygons.toArray( new ILcdPolygon[polygons.size()] ) );
  }

  /**
   * Takes a TLcdGeneralPath and converts it into a shape with polygons (not polygon lists)
   *
   * @return ILcdShape list of polygons, or null if aPath is empty
   */
  public ILcdShape convertToPolygons( TLcdGeneralPath aPath ) {
    // A single sub-path yields a plain polygon, while several sub-paths are combined into a
    // complex polygon.
    if ( aPath.subPathCount() == 0 ) {
      return null;
    } else if ( aPath.subPathCount() == 1 ) {
      return subPathToPolygon( aPath, 0 );
    } else {
      ILcdPolygon[] polygons = new ILcdPolygon[aPath.subPathCount()];
      for ( int i = 0; i < aPath.subPathCount(); i++ ) {
        polygons[ i ] = subPathToPolygon( aPath, i );
      }
      return new TLcdComplexPolygon( polygons );
    }
  }

  private TLcdXYPolygon subPathToPolygon( TLcdGeneralPath aPath, int aSubPathIndex ) {
    TLcdXYPolygon polygon = new TLcdXYPolygon();
    int subPathLength = aPath.subPathLength( aSubPathIndex );
    for ( int i = 0; i < subPathLength; i++ ) {
      polygon.insert2DPoint( i, aPath.getX( aSubPathIndex, i ), aPath.getY( aSubPathIndex, i ) );
    }
    return polygon;
  }

  /**
   * Called when transforming a shape that is not supported
   */
  protected void unsupportedShape( ILcdShape aShape ) {
  }

  /**
   * Returns the reference to use for the XY world coordinates for the given model geo reference
   *
   * @return ILcdXYWorldReference or null if the given reference is not supported
   */
  public static ILcdXYWorldReference getModelAndXYWorldReference( ILcdGeoReference aGeoReference ) {
    // References that serve both as model and world reference are used directly; other geodetic
    // references equal to the default map to the geodetic grid.
    if ( aGeoReference instanceof ILcdXYWorldReference && aGeoReference instanceof ILcdModelReference ) {
      return ( ILcdXYWorldReference ) aGeoReference;
    } else if ( TLinReferenceUtil.equalForTransformation( aGeoReference, GEODETIC_REFERENCE ) ) {
      return geodeticGridReference;
    } else {
      return null;
    }
  }

  /**
   * Returns the reference to use for the model and XY world coordinates when no other choice is possible
   *
   * @return ILcdGeoReference model and xyworld reference
   */
  public static ILcdGeoReference getDefaultModelAndXYWorldReference() {
    return geodeticGridReference;
  }
}
