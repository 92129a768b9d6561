/*
 * Builds new shape objects for the WKT format code, choosing between a cartesian and a geodetic
 * implementation of each shape type. Each factory comes in two overloads. One takes a
 * CoordinateMode directly. The other takes an ALcdGeoReference, turns it into a mode through
 * getCoordinateMode and delegates to the first. No state is shared between calls, and every call
 * creates a fresh instance, so callers may freely modify what they get back.
 */
package com.luciad.internal.format.wkt;

import com.luciad.reference.ALcdGeoReference;
import com.luciad.shape.CompositeShape;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.geodesic.GeodesicBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.CartesianCircle;
import com.luciad.shape.shape2D.CartesianEllipse;
import com.luciad.shape.shape2D.CartesianEllipse2D;
import com.luciad.shape.shape2D.CartesianQuadrilateral;
import com.luciad.shape.shape2D.Ellipse;
import com.luciad.shape.shape2D.Ellipse2D2;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.GeodesicCircle;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.GeodesicPolyline2;
import com.luciad.shape.shape2D.GeodesicPolyline3;
import com.luciad.shape.shape2D.GeodesicQuadrilateral;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.MutableCircle2D;
import com.luciad.shape.shape2D.MutableEllipse2D;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.MutablePolygon2D;
import com.luciad.shape.shape2D.MutableQuadrilateral2D;
import com.luciad.shape.shape2D.MutableRotatedRectangle;
import com.luciad.shape.shape2D.Polygon2D2;
import com.luciad.shape.shape2D.Polyline2D2;

class ShapeFactory
{
  public static MutableRotatedRectangle createPointShape( CoordinateMode aMode )
  {
    // Only CARTESIAN selects the cartesian type; GEODETIC, and also a null mode, fall to the else
    // branch, and the other mode-based factories follow the same rule.
    if ( aMode == CoordinateMode.CARTESIAN ) {
      return new CartesianEllipse();
    }
    else {
      return new Ellipse();
    }
  }

  /**
   * A null reference throws NullPointerException inside getCoordinateMode, because
   * getCoordinateKind is called on it.
   */
  public static MutableRotatedRectangle createPointShape( ALcdGeoReference aReference )
  {
    return createPointShape( getCoordinateMode( aReference ) );
  }

  // A coordinate kind of 0 denotes a cartesian reference
  private static CoordinateMode getCoordinateMode( ALcdGeoReference aReference )
  {
    // Every nonzero kind maps to GEODETIC, so a reference with any other coordinate kind is
    // treated as geodetic.
    if ( aReference.getCoordinateKind() == 0 ) {
      return CoordinateMode.CARTESIAN;
    }
    else {
      return CoordinateMode.GEODETIC;
    }

  }

  public static MutableEllipse2D createPolylineShape( CoordinateMode aMode )
  {
    if ( aMode == CoordinateMode.CARTESIAN ) {
      return new CartesianEllipse2D();
    }
    else {
      return new Ellipse2D2();
    }
  }

  public static MutableEllipse2D createPolylineShape( ALcdGeoReference aReference )
  {
    return createPolylineShape( getCoordinateMode( aReference ));
  }

  public static MutableCircle2D createPolygonShape( CoordinateMode aMode)
  {
    if ( aMode == CoordinateMode.CARTESIAN ) {
      return new CartesianCircle();
    }
    else {
      return new GeodesicCircle();
    }
  }

  public static MutableCircle2D createPolygonShape( ALcdGeoReference aReference )
  {
    return createPolygonShape( getCoordinateMode( aReference ) );
  }

  public static MutableQuadrilateral2D createMultiShape( ALcdGeoReference aReference )
  {
    return createMultiShape( getCoordinateMode( aReference ));
  }

  public static MutableQuadrilateral2D createMultiShape( CoordinateMode aMode)
  {
    if ( aMode == CoordinateMode.CARTESIAN ) {
      return new CartesianQuadrilateral();
    }
    else {
      return new GeodesicQuadrilateral();
    }
  }

  /**
   * Example: POLYGON_2D with a reference whose coordinate kind is 0 resolves to CARTESIAN and so
   * returns a Polygon2D2.
   */
  public static ILcdShape createShape( GeometryKind aKind, ALcdGeoReference aReference )
  {
    return createShape( aKind, getCoordinateMode( aReference ) );
  }

  /**
   * Unlike the other factories, the result depends on both the geometry kind and the mode, and it
   * is declared only as ILcdShape, so callers needing a specific type have to cast.
   */
  public static ILcdShape createShape( GeometryKind aKind, CoordinateMode aMode )
  {
    // Switching on a null kind throws NullPointerException before the mode is looked at.
    switch ( aKind ) {

      case POLYGON_2D:
        // Both branches return, so POLYGON_2D never falls through into SHAPELIST; a non-cartesian
        // mode gives GeodesicPolyline2.
        if ( aMode == CoordinateMode.CARTESIAN ) {
          return new Polygon2D2();
        }
        else {
          return new GeodesicPolyline2();
        }
      case SHAPELIST:
        // SHAPELIST ignores the mode entirely and yields the same CompositeShape type for both
        // coordinate modes.
        return new CompositeShape();

      // A kind with no case here yields null rather than an exception, so callers must check the
      // result.
      default:
        return null;

    }

  }

  public static MutablePolygon2D createPathShape( ALcdGeoReference aReference )
  {
    return createPathShape( getCoordinateMode( aReference ) );
  }

  public static ILcd2DEditableBounds createCollectionShape( ALcdGeoReference aReference )
  {
    return createCollectionShape( getCoordinateMode( aReference ) );
  }

  public static ILcd2DEditableBounds createCollectionShape( CoordinateMode aMode )
  {
    if ( aMode == CoordinateMode.CARTESIAN ) {
      return new TLcdXYBounds();
    }
    else {
      return new GeoBox2D();
    }
  }
    public static MutablePolygon2D createPathShape( CoordinateMode aMode )
  {
    if ( aMode == CoordinateMode.CARTESIAN ) {
      return new Polyline2D2();
    }
    else {
      return new GeodesicPolyline3();
    }
  }

  public static EditableBounds createMultiLineShape( ALcdGeoReference aReference )
  {
    return createMultiLineShape( getCoordinateMode( aReference ));
  }

  public static EditableBounds createMultiLineShape( CoordinateMode aMode )
  {
    if ( aMode == CoordinateMode.CARTESIAN ) {
      return new BoundingBox3D();
    }
    else {
      return new GeodesicBounds();
    }
  }

  public static ILcd2DEditablePoint createSurfaceShape( ALcdGeoReference aReference )
  {
    return createSurfaceShape( getCoordinateMode( aReference ) );
  }

  public static ILcd2DEditablePoint createSurfaceShape( CoordinateMode aMode )
  {
    if ( aMode == CoordinateMode.CARTESIAN ) {
      return new MutablePoint2D();
    }
    else {
      return new GeodesicPoint();
    }
  }

}
