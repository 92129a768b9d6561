package com.luciad.contour;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.geometry2.constructivegeometry.topologyutil.TLinComplexPolygonTree;
import com.luciad.internal.geometry2.util.topology.TLinCartesianAdvancedBinaryTopologyUtil;
import com.luciad.internal.geometry2.util.topology.TLinEllipsoidalAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;

import java.util.ArrayList;

/**
 * Helper class used for building the contour paths.
 */
abstract class ContourBuilder {

  /**
   * The function that is applied on the produced contours.
   */
  private ILcdFunction iContourFunction;
  /**
   * The list of polygons belonging the current contour level. A contour level consists of a collection of polygons with one value
   */
  private ArrayList<ILcdPolygon> iPolygons = new ArrayList<ILcdPolygon>();
  /**
   * If a value was set with startLevel(double) this variable has a value. Otherwise this value is null.
   */
  private Double iLevelValue;
  /**
   * If an interval was set with startLevel(ILcdInterval) this variable has a value. Otherwise this value is null
   */
  private ILcdInterval iLevelInterval;
  /**
   * Determines whether the complex polygon will be splitted in hollow and connected segments.
   */
  private boolean iSplitComplexPolygon;

  /**
   * Constructor. Initializes this object with a contour function and the information whether to split the resulting complex polygon
   * in different parts
   *
   * @param aFunction             the function that is used in the contour generation.
   * @param aSplitComplexPolygon  whether to split the resulting complex polygon
   */
  public ContourBuilder( ILcdFunction aFunction, boolean aSplitComplexPolygon ) {
    iContourFunction = aFunction;
    iSplitComplexPolygon = aSplitComplexPolygon;
  }


  /**
   * Creates a polygon with the given coordinates and adds it to the current level. If this function is called several times for
   * one level, the contour function will be called only with the resulting complex polygon.
   *
   * @param aXCoordinates the x values.
   * @param aYCoordinates the y values.
   * @param aPointCount   the number of points of the polygon.
   * @param aClosed       specifies whether the polygon is closed or not.
   */
  public void createContour( double[] aXCoordinates, double[] aYCoordinates,
                             int aPointCount, boolean aClosed ) {
    // The aClosed flag is not used here. Every polygon is added to the current level regardless of
    // it.
    ILcdPolygon polygon = createPolygon( aXCoordinates, aYCoordinates, aPointCount );
    iPolygons.add( polygon );
  }

  /**
   * Starts a contour level belonging to the specified interval. The polygons created with
   * #createContour(double[], double[], int, boolean) are considered to have this interval. The interval and the complex polygon
   * containing the resulting polygons are used to create a {@link com.luciad.contour.TLcdIntervalContour} or
   * {@link com.luciad.contour.TLcdValuedContour} on which a contour function is then applied. This contour function gets called when
   * #endLevel() is invoked.
   *
   * @param aInterval the interval to which the calls between startLevel() and endLevel() belong to.
   */
  public void startLevel( ILcdInterval aInterval ) {
    this.iLevelInterval = aInterval;
    this.iLevelValue = null;
    // Starting a level discards polygons collected since the previous start, so any contours not
    // yet flushed by endLevel are lost.
    iPolygons.clear();
  }

  /**
   * Starts a contour level with the given value. All polygons created with #createContour(double[], double[], int, boolean)
   * are considered to have this value. This value and the complex polygon containing the resulting polygons are used to create a
   * {@link com.luciad.contour.TLcdIntervalContour} or {@link com.luciad.contour.TLcdValuedContour} on which a contour function is then
   * applied. This contour function gets called when #endLevel() is invoked.
   *
   * @param aValue the value to which the polygon to be created between startLevel() and endLevel() belongs.
   */
  public void startLevel( double aValue ) {
    this.iLevelValue = aValue;
    this.iLevelInterval = null;
    // Only one of value and interval is non-null at a time. endLevel relies on this to pick the
    // contour kind.
    iPolygons.clear();
  }

  /**
   * Closes the level and calls the contour function.
   */
  public void endLevel() {
    // The complex polygon is built even when the level has no polygons. Without splitting, the
    // contour function then still gets one contour with an empty complex polygon.
    TLcdComplexPolygon complexPolygon = new TLcdComplexPolygon();
    ILcdPolygon[] polygonArray = new ILcdPolygon[iPolygons.size()];
    for ( int i = 0; i < iPolygons.size(); i++ ) {
      polygonArray[i] = iPolygons.get( i );
    }
    complexPolygon.setPolygon( polygonArray );
    ArrayList<TLcdComplexPolygon> complexPolygonList;
    // With splitting, the function is called once per connected outer ring with its holes.
    // Otherwise it is called once per level.
    if ( iSplitComplexPolygon ) {
      complexPolygonList = splitIntoComplexPolygons( complexPolygon );
    } else {
      complexPolygonList = new ArrayList<TLcdComplexPolygon>();
      complexPolygonList.add( complexPolygon );
    }

    // The list is non-empty when splitting is off, so calling endLevel without startLevel throws
    // there. With splitting and no polygons, the loop does not run and no exception is thrown.
    for ( int i = 0; i < complexPolygonList.size(); i++ ) {
      // The value takes precedence over the interval, but the startLevel overloads never set both.
      if ( iLevelValue != null ) {
        TLcdValuedContour contour = new TLcdValuedContour( complexPolygonList.get( i ), iLevelValue.doubleValue() );
        iContourFunction.applyOn( contour );
      } else if ( iLevelInterval != null ) {
        TLcdIntervalContour contour = new TLcdIntervalContour( complexPolygonList.get( i ), iLevelInterval );
        iContourFunction.applyOn( contour );
      } else {
        throw new IllegalStateException( "endLevel called without startLevel" );
      }
    }
  }

  /**
   * Indicates whether this contour builder works with Cartesian or Ellipsoidal data.
   *
   * @return Whether this contour builder works with Cartesian or Ellipsoidal data.
   */
  abstract boolean isCartesian();

  /**
   * Returns an ArrayList of TLcdComplexPolygons, which splits this complex polygon in hollow and connected segments
   *
   * @param aComplexPolygon the complex polygon that has to be splitted
   *
   * @return an ArrayList of TLcdComplexPolygons, which splits this complex polygon in hollow and connected segments
   */
  private ArrayList<TLcdComplexPolygon> splitIntoComplexPolygons( TLcdComplexPolygon aComplexPolygon ) {
    boolean cartesian = isCartesian();
    if ( !cartesian ) {
      ILcdBounds bounds = aComplexPolygon.getBounds();
      // Despite the variable name, this value is the x of the bounds' east edge (location x plus
      // width), not a center. With x = 170 and width = 15 it is 185, so the ellipsoidal util is
      // kept.
      double centerLatitude = bounds.getLocation().getX() + bounds.getWidth();
      // Both conditions must hold to switch to the Cartesian util. Bounds ending at 180 or beyond,
      // or spanning 90 or more, keep the ellipsoidal computation.
      if ( ( centerLatitude < 180 ) && ( bounds.getWidth() < 90 ) ) {
        // If the bounds of the resulting complex polygon end before 180 degrees and span less than 90 degrees,
        // this complex polygon is assumed not to cross the anti-meridian.
        // We can therefore continue using a cartesian topology util.
        cartesian = true;
      }
    }

    // The tree nests each polygon under the polygons that contain it, using the inside test of the
    // util passed here. A zero tolerance is passed to either util.
    TLinComplexPolygonTree hierarchy = new TLinComplexPolygonTree( aComplexPolygon, cartesian ?
        new TLinCartesianAdvancedBinaryTopologyUtil( 0.0 ) {
          // Only the first point of aPolygon0 is tested. This relies on contour polygons of one
          // level not crossing each other, so one vertex decides containment for the whole ring.
          // The bounds check is a cheap early rejection.
          public boolean inside( ILcdPolygon aPolygon0, ILcdPolygon aPolygon1 ) {
            if ( !aPolygon0.getBounds().interacts2D( aPolygon1.getBounds() ) ) {
              return false;
            }
            return inside( aPolygon0.getPoint( 0 ), aPolygon1 );
          }
        }
        :
        new TLinEllipsoidalAdvancedBinaryTopologyUtil( new TLcdEllipsoid(), 0.0 ) {
          // Same containment rule as the Cartesian variant, evaluated on the ellipsoid.
          public boolean inside( ILcdPolygon aPolygon0, ILcdPolygon aPolygon1 ) {
            if ( !aPolygon0.getBounds().interacts2D( aPolygon1.getBounds() ) ) {
              return false;
            }
            return inside( aPolygon0.getPoint( 0 ), aPolygon1 );
          }
        }
    );
    ArrayList<TLcdComplexPolygon> result = new ArrayList<TLcdComplexPolygon>();
    ArrayList<TLinComplexPolygonTree.TreeNode> stack = new ArrayList<TLinComplexPolygonTree.TreeNode>();
    // Only the top-level polygons seed the stack; they become the outer rings of the resulting
    // parts.
    for ( int i = 0; i < hierarchy.getRoot().getChildren().size(); i++ ) {
      stack.add( hierarchy.getRoot().getChildren().get( i ) );
    }
    // Depth-first walk. Each popped node is an outer ring, its direct children are its holes, and
    // the grandchildren are islands inside those holes that start new parts. Three nested rings A
    // ⊃ B ⊃ C give two parts, {A, B} and {C}.
    while ( stack.size() > 0 ) {
      TLinComplexPolygonTree.TreeNode node = stack.get( stack.size() - 1 );
      stack.remove( stack.size() - 1 );
      TLcdComplexPolygon part = new TLcdComplexPolygon();
      // Polygons are looked up by index in the original complex polygon, so the tree indices must
      // refer to aComplexPolygon's polygon order.
      part.addPolygon( aComplexPolygon.getPolygon( node.getPolygonIndex() ) );
      for ( int i = 0; i < node.getChildren().size(); i++ ) {
        TLinComplexPolygonTree.TreeNode child = node.getChildren().get( i );
        part.addPolygon( aComplexPolygon.getPolygon( child.getPolygonIndex() ) );
        for ( int j = 0; j < child.getChildren().size(); j++ ) {
          TLinComplexPolygonTree.TreeNode childOfChild = child.getChildren().get( j );
          stack.add( childOfChild );
        }
      }
      // Every popped node yields one part, so the result holds one complex polygon per outer ring.
      // With no polygons in the level the result is empty.
      result.add( part );
    }
    return result;
  }

  /**
   * Creates a polygon given the provided coordinates.
   *
   * @param aXCoordinates the x values.
   * @param aYCoordinates the y values.
   * @param aPointCount   the number of points of the polygon.
   * @return the created polygon.
   */
  abstract ILcdPolygon createPolygon( double[] aXCoordinates, double[] aYCoordinates, int aPointCount );
}
