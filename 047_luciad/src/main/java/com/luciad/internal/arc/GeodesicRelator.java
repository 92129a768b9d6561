/*
 * Relates a geodetic shape, handled as an ILcdComplexPolygon made of rings, to a second shape by
 * splitting the work into ring-level calls to the delegate ShapeRelationTester and combining their
 * answers. The public relate first discards pairs whose bounds don't interact, then maps relation
 * codes 1, 33, 17 and 65 to contains, disjoint, covers and intersectsPolygon. Those methods branch
 * on the second shape's type: complex polygons are used as they are, LineGroupShape goes through
 * ShapeConverter, and CompoundShape, ShapeCollection or GeodesicBufferedLine become buffer
 * polygons on this relator's ellipsoid. Ring answers are merged with early returns, all-or-nothing
 * loops or XOR parity, and relateAndCollect gathers tolerance points into a caller-owned buffer.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.geometry.ShapeConverter;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.CompoundShape;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.ILcdCircularArcByBulge;
import com.luciad.shape.ILcdCircularArcByCenterPoint;
import com.luciad.shape.LineGroupShape;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ShapeCollection;
import com.luciad.shape.shape2D.GeodesicBufferedLine;
import com.luciad.shape.shape2D.GeodesicPolyline3;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.VertexList;

/**
 * Implements the  geodesic relations for  2D geodetic  shape
 * types. The implementation depends on a generic geometric shape relator.
 * In certain cases  it is able to determine the correct
 * relation  by combining the results of multiple basic geometric operations
 * on the rings of the shapes. Unsupported shape combinations result in an
 * {@link IllegalArgumentException}.
 */
public class GeodesicRelator extends AbstractIntersector {

  /**
   * Delegate that receives every ring-level test. Both constructors set it, and it is never
   * reassigned afterwards.
   */
  private ShapeRelationTester relator;

  /**
   * Creates a new relator that uses the given geometric counterpart indicated by its relator object,
   * at a distance relative to the given Ellipsoid.
   * @param aRelator the geometric counterpart indicated by its relation interface.
   * @param aReferenceEllipsoid the reference ellipsoid
   */
  public GeodesicRelator(ShapeRelationTester aRelator, Ellipsoid aReferenceEllipsoid) {
    relator = aRelator;
    setEllipsoid( aReferenceEllipsoid );
  }

  /**
   * Same setup as the two-argument constructor, plus the two heights stored through the inherited
   * setters.
   */
  public GeodesicRelator(ShapeRelationTester aRelator, Ellipsoid aReferenceEllipsoid,
                         double aFirstLocationHeight, double aSecondLocationHeight) {

    relator = aRelator;
    setEllipsoid( aReferenceEllipsoid );
    setFirstLocationHeight( aFirstLocationHeight );
    setSecondLocationHeight( aSecondLocationHeight );
  }

  /**
   * The bounds pre-check returns false for every relation code before any ring is built or any
   * delegate call is made.
   */
  @Override
  public boolean relate(ILcdShape aGeodeticShape, ILcdShape aGeometricShape, int aRelation) throws IllegalArgumentException {
    if ( !GeometryRelator.boundsInteract( aGeodeticShape, aGeometricShape ) ) {
      return false;
    }

    // A code outside the four listed returns false rather than throwing.
    switch ( aRelation ) {
      case 1:
        return contains( aGeodeticShape, aGeometricShape );
      case 33:
        return disjoint( aGeodeticShape, aGeometricShape );
      case 17:
        return covers( aGeodeticShape, aGeometricShape );
      case 65:
        return intersectsPolygon( aGeodeticShape, aGeometricShape );
      default:
        return false;
    }
  }

  /**
   * Casts the first shape to ILcdComplexPolygon, so any other type fails with ClassCastException.
   * It returns true on the first ring pair that the delegate accepts for code 65; for example, 3
   * rings against 2 rings take at most 6 calls.
   */
  private boolean intersectsPolygon(ILcdShape aGeodeticShape, ILcdShape aGeometricShape) {
    ILcdComplexPolygon shape1 = (ILcdComplexPolygon) aGeodeticShape;
    if ( aGeometricShape instanceof ILcdComplexPolygon ) {
      ILcdComplexPolygon shape2 = (ILcdComplexPolygon) aGeometricShape;
      for ( int i = 0; i < shape1.getPolygonCount(); i++ ) {
        for ( int j = 0; j < shape2.getPolygonCount(); j++ ) {
          if ( relator.relate( shape1.getPolygon( i ), shape2.getPolygon( j ), 65 ) ) {
            return true;
          }
        }
      }
      return false;
    } else if ( aGeometricShape instanceof LineGroupShape ) {
      // A null result from the converter means this LineGroupShape can't be handled as rings, so
      // the pair is rejected with IllegalArgumentException.
      ILcdComplexPolygon shape2 = ShapeConverter.convert( (LineGroupShape) aGeometricShape );
      if ( shape2 != null ) {
        for ( int i = 0; i < shape1.getPolygonCount(); i++ ) {
          for ( int j = 0; j < shape2.getPolygonCount(); j++ ) {
            if ( relator.relate( shape1.getPolygon( i ), shape2.getPolygon( j ), 65 ) ) {
              return true;
            }
          }
        }
        return false;
      } else {
        throw new IllegalArgumentException( "The ILcdShape combination " + aGeodeticShape + " and " + aGeometricShape + " is currently not supported in the Geometry package." );
      }
    } else {
      // Any other second shape is passed whole against each ring of the first shape.
      for ( int i = 0; i < shape1.getPolygonCount(); i++ ) {
        if ( relator.relate( shape1.getPolygon( i ), aGeometricShape, 65 ) ) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * The instanceof checks run in order, so a shape that implements several of these types takes
   * the first branch that matches it.
   */
  private boolean contains(ILcdShape aGeodeticShape, ILcdShape aGeometricShape) throws IllegalArgumentException {

    if ( aGeometricShape instanceof Ellipse2D2 ||
            aGeometricShape instanceof ILcdArc ||
            aGeometricShape instanceof ILcdCircularArcByCenterPoint ||
            aGeometricShape instanceof ILcdCircularArcByBulge ||
            aGeometricShape instanceof ILcdCircularArcBy3Points ) {
      // For arc-like shapes the result is true if a ring passes code 65, or if the ring parity
      // test in crossesInterior holds.
      return intersectsPolygon( aGeodeticShape, aGeometricShape ) ||
              crossesInterior( aGeodeticShape, aGeometricShape );
    } else if ( aGeometricShape instanceof ILcdPolygon ||
            aGeometricShape instanceof ILcdCircle ||
            aGeometricShape instanceof ILcdArcBand ||
            aGeometricShape instanceof Geometry2D ||
            aGeometricShape instanceof ILcdBounds ) {
      // Polygon-like shapes go through touches, which tries three separate ring tests in turn.
      return touches( aGeodeticShape, aGeometricShape );
    } else if ( aGeometricShape instanceof ILcdComplexPolygon ||
            aGeometricShape instanceof LineGroupShape ||
            aGeometricShape instanceof CompoundShape ||
            aGeometricShape instanceof GeodesicBufferedLine ||
            aGeometricShape instanceof ShapeCollection ) {
      ILcdComplexPolygon shape = null;
      if ( aGeometricShape instanceof CompoundShape ||
              aGeometricShape instanceof ShapeCollection ||
              aGeometricShape instanceof GeodesicBufferedLine ) {
        // CompoundShape, ShapeCollection and GeodesicBufferedLine are first turned into a buffer
        // polygon on this relator's ellipsoid, because intersectsBoundary casts its second
        // argument to ILcdComplexPolygon.
        shape = ShapeGeodesyUtil.toBufferPolygon( aGeometricShape, getEllipsoid() );
        return intersectsBoundary( aGeodeticShape, shape );
      } else if ( aGeometricShape instanceof LineGroupShape ) {
        shape = ShapeConverter.convert( (LineGroupShape) aGeometricShape );
        if ( shape != null ) {
          return intersectsBoundary( aGeodeticShape, shape );
        }
      } else {
        return intersectsBoundary( aGeodeticShape, aGeometricShape );
      }
      // Reached only when a LineGroupShape could not be converted; every other sub-branch has
      // already returned.
      throw new IllegalArgumentException( "The ILcdShape combination " + aGeodeticShape + " and " + aGeometricShape + " is currently not supported in the Geometry package." );

    } else if ( aGeometricShape instanceof ILcdPointList ) {
      // Every point must be inside the geodetic shape, so an empty point list gives true.
      return containsPoints( aGeodeticShape, aGeometricShape );

    } else if ( aGeometricShape instanceof ILcdPoint ) {
      return aGeodeticShape.contains2D( (ILcdPoint) aGeometricShape );
    }
    throw new IllegalArgumentException( "The ILcdShape combination " + aGeodeticShape + " and " + aGeometricShape + " is currently not supported in the Geometry package." );
  }

  /**
   * Stage three builds a polyline from each ring of the first shape and asks the delegate with the
   * arguments swapped: the second shape comes first, under code 17.
   */
  private boolean touches(ILcdShape aGeodeticShape, ILcdShape aGeometricShape) {
    if ( intersectsPolygon( aGeodeticShape, aGeometricShape ) || touchesBoundary( aGeodeticShape, aGeometricShape ) ) {
      return true;

    } else {

      ILcdComplexPolygon shape1 = (ILcdComplexPolygon) aGeodeticShape;
      for ( int i = 0; i < shape1.getPolygonCount(); i++ ) {
        Ellipse2D2 points = ringToPolygon( shape1.getPolygon( i ) );
        if ( relator.relate( aGeometricShape, points, 17 ) ) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Tests in three steps: any ring pair passing code 65, then each ring of the second shape
   * against the first, then each ring of the first shape against the second. The first success
   * ends the method.
   */
  private boolean intersectsBoundary(ILcdShape aGeodeticShape, ILcdShape aGeometricShape) {
    if ( intersectsPolygon( aGeodeticShape, aGeometricShape ) ) {
      {
        return true;
      }
    }

    // Safe to cast only because every caller passes an ILcdComplexPolygon here, either the
    // original shape or one built from it.
    ILcdComplexPolygon shape2 = (ILcdComplexPolygon) aGeometricShape;
    for ( int i = 0; i < shape2.getPolygonCount(); i++ ) {
      Ellipse2D2 polygonPoints = ringToPolygon( shape2.getPolygon( i ) );
      if ( crossesInterior( aGeodeticShape, polygonPoints ) ) {
        return true;
      }
    }

    ILcdComplexPolygon shape1 = (ILcdComplexPolygon) aGeodeticShape;
    for ( int i = 0; i < shape1.getPolygonCount(); i++ ) {
      Ellipse2D2 polygonPoints = ringToPolygon( shape1.getPolygon( i ) );
      if ( crossesInterior( aGeometricShape, polygonPoints ) ) {
        return true;
      }
    }
    return false;
  }

  /**
   * Follows the same type branches as contains, but uses the stricter combiners: crossesInterior
   * alone, touchesBoundary, and coversAllParts. GeodesicBufferedLine is not listed here, so it
   * ends in the exception.
   */
  private boolean covers(ILcdShape aGeodeticShape, ILcdShape aGeometricShape) {
    if ( aGeometricShape instanceof Ellipse2D2 ||
            aGeometricShape instanceof ILcdArc ||
            aGeometricShape instanceof ILcdCircularArcByCenterPoint ||
            aGeometricShape instanceof ILcdCircularArcByBulge ||
            aGeometricShape instanceof ILcdCircularArcBy3Points ) {
      return crossesInterior( aGeodeticShape, aGeometricShape );

    } else if ( aGeometricShape instanceof ILcdPolygon ||
            aGeometricShape instanceof ILcdCircle ||
            aGeometricShape instanceof ILcdArcBand ||
            aGeometricShape instanceof Geometry2D ||
            aGeometricShape instanceof ILcdBounds ) {
      return touchesBoundary( aGeodeticShape, aGeometricShape );

    } else if ( aGeometricShape instanceof ILcdComplexPolygon ||
            aGeometricShape instanceof LineGroupShape ||
            aGeometricShape instanceof CompoundShape ||
            aGeometricShape instanceof ShapeCollection ) {
      ILcdComplexPolygon shape = null;
      if ( aGeometricShape instanceof CompoundShape ||
              aGeometricShape instanceof ShapeCollection ) {
        shape = ShapeGeodesyUtil.toBufferPolygon( aGeometricShape, getEllipsoid() );
        return coversAllParts( aGeodeticShape, shape );
      } else if ( aGeometricShape instanceof LineGroupShape ) {
        shape = ShapeConverter.convert( (LineGroupShape) aGeometricShape );
        if ( shape != null ) {
          return coversAllParts( aGeodeticShape, shape );
        }
      } else {
        return coversAllParts( aGeodeticShape, aGeometricShape );
      }
      throw new IllegalArgumentException( "The ILcdShape combination " + aGeodeticShape + " and " + aGeometricShape + " is currently not supported in the Geometry package." );

    } else if ( aGeometricShape instanceof ILcdPointList ) {
      return containsPoints( aGeodeticShape, aGeometricShape );

    } else if ( aGeometricShape instanceof ILcdPoint ) {
      return aGeodeticShape.contains2D( (ILcdPoint) aGeometricShape );
    }
    throw new IllegalArgumentException( "The ILcdShape combination " + aGeodeticShape + " and " + aGeometricShape + " is currently not supported in the Geometry package." );
  }

  /**
   * A ring passing code 65 ends the test with false. Otherwise the code-17 answers are XORed over
   * the rings. Example: outer ring true and one hole true gives true^true = false, while the outer
   * ring alone true gives true. An odd count of true rings wins, and zero rings gives false.
   */
  private boolean crossesInterior(ILcdShape aGeodeticShape, ILcdShape aGeometricShape) {

    // parity over the rings of aGeodeticShape
    ILcdComplexPolygon shape1 = (ILcdComplexPolygon) aGeodeticShape;
    boolean isInCompletely = false;
    for ( int i = 0; i < shape1.getPolygonCount(); i++ ) {

      ILcdPolygon ring = shape1.getPolygon( i );
      if ( relator.relate( ring, aGeometricShape, 65 ) ) {
        return false;

      } else {
        isInCompletely ^= relator.relate( ring, aGeometricShape, 17 );
      }
    }
    return isInCompletely;
  }

  /**
   * Both directions must hold. Every ring of the second shape, as a polyline, must pass
   * crossesInterior against the first shape, and no ring of the first shape may pass it against
   * the second. With zero rings on both sides the result is true.
   */
  private boolean coversAllParts(ILcdShape aGeodeticShape, ILcdShape aGeometricShape) {

    ILcdComplexPolygon shape2 = (ILcdComplexPolygon) aGeometricShape;
    for ( int i = 0; i < shape2.getPolygonCount(); i++ ) {
      Ellipse2D2 polygonPoints = ringToPolygon( shape2.getPolygon( i ) );
      if ( !crossesInterior( aGeodeticShape, polygonPoints ) ) {
        return false;
      }
    }

    ILcdComplexPolygon shape1 = (ILcdComplexPolygon) aGeodeticShape;
    for ( int i = 0; i < shape1.getPolygonCount(); i++ ) {
      Ellipse2D2 polygonPoints = ringToPolygon( shape1.getPolygon( i ) );
      if ( crossesInterior( aGeometricShape, polygonPoints ) ) {
        return false;
      }
    }
    return true;
  }

  /**
   * Stops at the first point that is not contained; the loop runs over getPointCount, so an empty
   * list returns true.
   */
  private boolean containsPoints(ILcdShape aGeodeticShape, ILcdShape aGeometricShape) {
    ILcdPointList shape2 = (ILcdPointList) aGeometricShape;
    for ( int i = 0; i < shape2.getPointCount(); i++ ) {
      if ( !aGeodeticShape.contains2D( shape2.getPoint( i ) ) ) {
        return false;
      }
    }
    return true;
  }

  /**
   * Any ring that passes code 65 or code 33 ends the test with false. The remaining rings are
   * combined by XOR of their code-17 answers. Example: three rings with answers true, true, true
   * give true, and two true answers give false.
   */
  private boolean touchesBoundary(ILcdShape aGeodeticShape, ILcdShape aGeometricShape) {
    // parity over the rings of aGeodeticShape
    ILcdComplexPolygon shape1 = (ILcdComplexPolygon) aGeodeticShape;
    boolean touches = false;
    for ( int i = 0; i < shape1.getPolygonCount(); i++ ) {

      ILcdPolygon ring = shape1.getPolygon( i );
      if ( relator.relate( ring, aGeometricShape, 65 ) ||
              relator.relate( ring, aGeometricShape, 33 ) ) {
        return false;
      }
      touches ^= relator.relate( ring, aGeometricShape, 17 );

    }
    return touches;
  }

  /**
   * Arc-like shapes, single points and point lists always give false here. For complex shapes,
   * coversAllParts is called with the arguments swapped, so the second shape is tested as the
   * covering one.
   */
  private boolean disjoint(ILcdShape aGeodeticShape, ILcdShape aGeometricShape) {
    if ( aGeometricShape instanceof Ellipse2D2 ||
            aGeometricShape instanceof ILcdArc ||
            aGeometricShape instanceof ILcdCircularArcByCenterPoint ||
            aGeometricShape instanceof ILcdCircularArcByBulge ||
            aGeometricShape instanceof ILcdCircularArcBy3Points ) {
      return false;

    } else if ( aGeometricShape instanceof ILcdPolygon ||
            aGeometricShape instanceof ILcdCircle ||
            aGeometricShape instanceof ILcdArcBand ||
            aGeometricShape instanceof Geometry2D ||
            aGeometricShape instanceof ILcdBounds ) {
      // Polygon-like shapes need every ring of the geodetic shape to pass code 33.
      return edgesTouch( aGeodeticShape, aGeometricShape );

    } else if ( aGeometricShape instanceof ILcdComplexPolygon ||
            aGeometricShape instanceof LineGroupShape ||
            aGeometricShape instanceof CompoundShape ||
            aGeometricShape instanceof ShapeCollection ) {
      // A LineGroupShape whose conversion returns null leaves this branch without returning and
      // reaches the exception at the end.
      ILcdComplexPolygon shape = null;

      if ( aGeometricShape instanceof CompoundShape ||
              aGeometricShape instanceof ShapeCollection ) {
        shape = ShapeGeodesyUtil.toBufferPolygon( aGeometricShape, getEllipsoid() );
        return coversAllParts( shape, aGeodeticShape );

      } else if ( aGeometricShape instanceof LineGroupShape ) {
        shape = ShapeConverter.convert( (LineGroupShape) aGeometricShape );
        if ( shape != null ) {
          return coversAllParts( shape, aGeodeticShape );
        }
      } else {
        return coversAllParts( aGeometricShape, aGeodeticShape );
      }

    } else if ( aGeometricShape instanceof ILcdPointList ||
            aGeometricShape instanceof ILcdPoint ) {
      return false;
    }

    throw new IllegalArgumentException( "The ILcdShape combination " + aGeodeticShape + " and " + aGeometricShape + " is currently not supported in the Geometry package." );
  }

  /**
   * All-or-nothing over the rings: the first ring failing code 33 returns false, and a shape with
   * zero rings returns true.
   */
  private boolean edgesTouch(ILcdShape aGeodeticShape, ILcdShape aGeometricShape) {
    ILcdComplexPolygon shape1 = (ILcdComplexPolygon) aGeodeticShape;
    for ( int i = 0; i < shape1.getPolygonCount(); i++ ) {
      if ( !relator.relate( shape1.getPolygon( i ), aGeometricShape, 33 ) ) {
        return false;
      }
    }
    return true;
  }

  /**
   * When aStopFirst is false the loops visit every ring pair, and the delegate's booleans are
   * ignored. The result then depends only on whether the buffer holds any points, including points
   * it held before the call. A null buffer gives false unless aStopFirst returned earlier.
   */
  @Override
  public boolean relateAndCollect(ILcdShape aGeodeticShape, ILcdShape aGeometricShape, PointBuffer aMaxDistances, boolean aStopFirst) {
    ILcdComplexPolygon shape1 = (ILcdComplexPolygon) aGeodeticShape;
    if ( aGeometricShape instanceof ILcdComplexPolygon ) {
      ILcdComplexPolygon shape2 = (ILcdComplexPolygon) aGeometricShape;
      for ( int i = 0; i < shape1.getPolygonCount(); i++ ) {
        for ( int j = 0; j < shape2.getPolygonCount(); j++ ) {
          if ( relator.relateWithTolerance( shape1.getPolygon( i ), shape2.getPolygon( j ), aMaxDistances, aStopFirst ) ) {
            if ( aStopFirst ) {
              return true;
            }
          }
        }
      }
      return aMaxDistances != null && aMaxDistances.getPointCount() > 0;

    } else if ( aGeometricShape instanceof LineGroupShape ) {
      // Conversion is the same as in intersectsPolygon: a null result throws instead of returning
      // false.
      ILcdComplexPolygon shape2 = ShapeConverter.convert( (LineGroupShape) aGeometricShape );
      if ( shape2 != null ) {
        for ( int i = 0; i < shape1.getPolygonCount(); i++ ) {
          for ( int j = 0; j < shape2.getPolygonCount(); j++ ) {
            if ( relator.relateWithTolerance( shape1.getPolygon( i ), shape2.getPolygon( j ), aMaxDistances, aStopFirst ) ) {
              if ( aStopFirst ) {
                return true;
              }
            }
          }
        }
        return aMaxDistances != null && aMaxDistances.getPointCount() > 0;
      } else {
        throw new IllegalArgumentException( "The ILcdShape combination " + aGeodeticShape + " and " + aGeometricShape + " is currently not supported in the Geometry package." );
      }

    } else {
      // Any other second shape is passed whole to relateWithTolerance against each ring of the
      // first shape, with the same shared buffer.
      for ( int i = 0; i < shape1.getPolygonCount(); i++ ) {
        if ( relator.relateWithTolerance( shape1.getPolygon( i ), aGeometricShape, aMaxDistances, aStopFirst ) ) {
          if ( aStopFirst ) {
            return true;
          }
        }
      }
      return aMaxDistances != null && aMaxDistances.getPointCount() > 0;
    }
  }

  // Copies the points of a ring into a new 2D polygon
  private Ellipse2D2 ringToPolygon(ILcdPolygon iRing) {
    // The array is sized to the ring's point count and filled in ring order. Each vertex is turned
    // into a 2D editable point for the VertexList, and the resulting polyline stands in for the
    // ring when crossesInterior or the delegate tests it.
    ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[iRing.getPointCount()];
    for ( int i = 0; i < iRing.getPointCount(); i++ ) {
      points[i] = iRing.getPoint( i ).cloneAs2DEditablePoint();
    }

    VertexList list = new VertexList( points, false );
    return new GeodesicPolyline3( list );
  }
}
