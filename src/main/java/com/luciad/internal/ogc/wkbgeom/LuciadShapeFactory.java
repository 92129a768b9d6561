/*
 * Turns flat coordinate arrays plus a GeometryContext into lon/lat shapes, acting as the
 * ShapeBuilder that WkbGeometryReader calls while it parses. Every point-based method reads the
 * context's coordinate type (1 XY, 3 XYZ, 5 XYM, 7 XYZM) to pick a 2D or height-aware shape. M
 * values are dropped, and the array is walked using the context's coordinate count as the
 * per-point stride. Polylines, polygons and curves take their ellipsoid from getEllipsoid, which
 * subclasses can override; createPolypoint uses none. The useMemoryEfficientPointList flag only
 * changes how 2D point lists are stored, since 3D lists always hold point objects.
 */
package com.luciad.internal.ogc.wkbgeom;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.TLcdCompositeCurve;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatCircleBy3Points;
import com.luciad.shape.shape2D.TLcdLonLatCircularArcBy3Points;
import com.luciad.shape.shape2D.TLcdLonLatCompositeRing;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape2D.TLcdLonLatPolypoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolygon;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolyline;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolypoint;

import java.util.List;

public class LuciadShapeFactory implements ShapeBuilder {

  /**
   * Defaults to true, so 2D lists are built as PointArrayList from separate x and y arrays unless
   * a caller switches it off; the setting is read each time a shape is created, not stored in
   * shapes already built.
   */
  private boolean useMemoryEfficientPointList = true;

  @Override
  public ILcdBounds createBounds( GeometryContext aContext, double aMinX, double aMaxX, double aMinY, double aMaxY ) {
    // The box starts with zero width and height at the minimum corner and then grows to cover the
    // maximum corner, so for min (10, 20) and max (15, 23) it spans 5 by 3. The parameters arrive
    // as minX, maxX, minY, maxY, not as two corner points.
    TLcdLonLatBounds bounds = new TLcdLonLatBounds( aMinX, aMinY, 0, 0 );
    bounds.setToIncludePoint2D( aMaxX, aMaxY );
    return bounds;
  }

  /**
   * <p>
   * Indicates whether the new {@link PointArrayList} is used or the {@link TLcd2DEditablePointList}
   * </p>
   *
   * @return <code>true</code> when the {@link PointArrayList} is used, <code>false</code> when the {@link TLcd2DEditablePointList} is used.
   */
  public boolean isUseMemoryEfficientPointList() {
    return useMemoryEfficientPointList;
  }

  /**
   * <p>
   * When <code>true</code> then {@link PointArrayList} is used. When this property is <code>false</code> then the {@link TLcd2DEditablePointList}
   * is used.
   * </p>
   *
   * @param aUseMemoryEfficientPointList <code>true</code> if the {@link PointArrayList} should be used, <code>false</code> otherwise.
   */
  public void setUseMemoryEfficientPointList( boolean aUseMemoryEfficientPointList ) {
    useMemoryEfficientPointList = aUseMemoryEfficientPointList;
  }

  @Override
  public ILcdPoint createPoint( GeometryContext aContext, double[] aCoordinates ) {
    // Only the first two or three entries are read, so an XYM or XYZM array may carry M after
    // them; any code other than 1, 3, 5 or 7 is rejected.
    int coordType = aContext.getCoordinateType();
    if ( coordType == 1 ) { // XY
      return new TLcdLonLatPoint( aCoordinates[ 0 ], aCoordinates[ 1 ] );
    }
    else if ( coordType == 3 ) { // XYZ
      return new TLcdLonLatHeightPoint( aCoordinates[ 0 ], aCoordinates[ 1 ], aCoordinates[ 2 ] );
    }
    else if ( coordType == 5 ) { // XYM
      // Measurements are discarded
      return new TLcdLonLatPoint( aCoordinates[ 0 ], aCoordinates[ 1 ] );
    }
    else if ( coordType == 7 ) { // XYZM
      // Measurements are discarded
      return new TLcdLonLatHeightPoint( aCoordinates[ 0 ], aCoordinates[ 1 ], aCoordinates[ 2 ] );
    }
    else {
      throw new IllegalArgumentException( "Unknown coordinate type" );
    }
  }

  @Override
  public ILcdComplexPolygon createComplexPolygon( GeometryContext aContext, ILcdPolygon[] aPolygons ) {
    // In WkbGeometryReader each entry here is one ring that was turned into a polygon by
    // createPolygon.
    return new TLcdComplexPolygon( aPolygons );
  }

  @Override
  public ILcdPolyline createPolyline( GeometryContext aContext, int aPointCount, double[] aCoordinates ) {
    int coordType = aContext.getCoordinateType();
    // Looked up once and shared by whichever polyline type the coordinate type selects.
    ILcdEllipsoid ellipsoid = getEllipsoid( aContext );
    if ( coordType == 1 ) { // XY
      return new TLcdLonLatPolyline( create2DPointList( aContext.getCoordinateCount(), aPointCount, aCoordinates ), ellipsoid );
    }
    else if ( coordType == 3 ) { // XYZ
      return new TLcdLonLatHeightPolyline( create3DPointList( aContext.getCoordinateCount(), aPointCount, aCoordinates ), ellipsoid );
    }
    else if ( coordType == 5 ) { // XYM
      //Measurements are discarded.
      return new TLcdLonLatPolyline( create2DPointList( aContext.getCoordinateCount(), aPointCount, aCoordinates ), ellipsoid );
    }
    else if ( coordType == 7 ) { // XYZM
      //Measurements are discarded.
      return new TLcdLonLatHeightPolyline( create3DPointList( aContext.getCoordinateCount(), aPointCount, aCoordinates ), ellipsoid );
    }
    else {
      throw new IllegalArgumentException( "Unknown coordinate type" );
    }
  }

  @Override
  public ILcdPolygon createPolygon( GeometryContext aContext, int aPointCount, double[] aCoordinates ) {
    int coordType = aContext.getCoordinateType();
    int pointCount;
    // The given count includes the closing point, so one point is dropped: a closed square sent as
    // 5 points becomes a 4-point polygon. The coordinate array is not trimmed; only the count
    // shrinks, so the closing point's values are simply never read. Rings of 3 or fewer points
    // keep every point.
    if ( aPointCount > 3 ) {
      //The first point and the last point are the same point, but a Polygon shape in LuciadFusion doesn't
      //require this.
      pointCount = aPointCount - 1;
    }
    else {
      pointCount = aPointCount;
    }

    ILcdEllipsoid ellipsoid = getEllipsoid( aContext );
    if ( coordType == 1 ) { // XY
      return new TLcdLonLatPolygon( create2DPointList( aContext.getCoordinateCount(), pointCount, aCoordinates ), ellipsoid );
    }
    else if ( coordType == 3 ) { // XYZ
      return new TLcdLonLatHeightPolygon( create3DPointList( aContext.getCoordinateCount(), pointCount, aCoordinates ), ellipsoid );
    }
    else if ( coordType == 5 ) { // XYM
      //Measurements are discarded.
      return new TLcdLonLatPolygon( create2DPointList( aContext.getCoordinateCount(), pointCount, aCoordinates ), ellipsoid );
    }
    else if ( coordType == 7 ) { // XYZM
      //Measurements are discarded.
      return new TLcdLonLatHeightPolygon( create3DPointList( aContext.getCoordinateCount(), pointCount, aCoordinates ), ellipsoid );
    }
    else {
      throw new IllegalArgumentException( "Unknown coordinate type" );
    }
  }

  @Override
  public ILcdShape createPolypoint( GeometryContext aContext, int aPointCount, double[] aCoordinates ) {
    int coordType = aContext.getCoordinateType();
    if ( coordType == 1 ) { // XY
      return new TLcdLonLatPolypoint( create2DPointList( aContext.getCoordinateCount(), aPointCount, aCoordinates ) );
    }
    else if ( coordType == 3 ) { // XYZ
      return new TLcdLonLatHeightPolypoint( create3DPointList( aContext.getCoordinateCount(), aPointCount, aCoordinates ) );
    }
    else if ( coordType == 5 ) { // XYM
      //Measurements are discarded.
      return new TLcdLonLatPolypoint( create2DPointList( aContext.getCoordinateCount(), aPointCount, aCoordinates ) );
    }
    else if ( coordType == 7 ) { // XYZM
      //Measurements are discarded.
      return new TLcdLonLatHeightPolypoint( create3DPointList( aContext.getCoordinateCount(), aPointCount, aCoordinates ) );
    }
    else {
      throw new IllegalArgumentException( "Unknown coordinate type" );
    }
  }

  @Override
  public ILcdShapeList createShapeList( GeometryContext aContext, ILcdShape[] aShapes ) {
    return new TLcdShapeList( aShapes );
  }

  @Override
  public ILcdCurve createCurve( GeometryContext aContext, int aPointCount, double[] aCoordinates ) {
    // A circular string is a chain of 3-point arcs that share end points, so valid counts are 3,
    // 5, 7 and so on; 1 and every even count are refused before any point is built.
    if ( aPointCount < 3 ) {
      throw new IllegalArgumentException( "Circular string requires at least 3 point: " + aPointCount );
    }
    if ( aPointCount % 2 == 0 ) {
      throw new IllegalArgumentException( "Circular string requires an odd number of points: " + aPointCount );
    }

    ILcdEllipsoid ellipsoid = getEllipsoid( aContext );
    ILcdPoint[] points = getPoints( aContext, aPointCount, aCoordinates );

    // With exactly 3 points, a first point equal to the last describes a full circle through the
    // middle point; otherwise it is a single arc.
    if ( points.length == 3 ) {
      if ( points[0].equals( points[2] ) ) {//In this case it is a circle.
        return new TLcdLonLatCircleBy3Points( points[0], points[1], points[2], ellipsoid );
      }
      return new TLcdLonLatCircularArcBy3Points( points[0], points[1], points[2], ellipsoid );
    }
    else {//construct a TLcdCompositeCurve from the circular arcs
      TLcdCompositeCurve curve = new TLcdCompositeCurve();
      List<ILcdCurve> curves = curve.getCurves();
      ILcdPoint p0 = points[0];
      // Each step consumes two points and reuses the previous arc's end as the next start, so for
      // 5 points the arcs are (0,1,2) and (2,3,4). The odd-count check above keeps i from running
      // past the array.
      for ( int i = 1; i < aPointCount; ) {
        ILcdPoint p1 = points[i++];
        ILcdPoint p2 = points[i++];
        curves.add( new TLcdLonLatCircularArcBy3Points( p0, p1, p2, ellipsoid ) );
        p0 = p2;
      }
      return curve;
    }
  }

  @Override
  public ILcdCompositeCurve createCompositeCurve( GeometryContext aContext, int aPointCount, double[] aCoordinates ) {
    // Unlike createCurve, a count of 1 passes: the loop then adds no arcs and an empty ring is
    // returned. Otherwise the arcs are chained exactly as in createCurve's multi-arc case, but
    // they go into a composite ring built with the ellipsoid.
    if ( aPointCount < 1 || aPointCount % 2 == 0 ) {
      throw new IllegalArgumentException( "Circular string requires an odd number of points: " + aPointCount );
    }
    ILcdEllipsoid ellipsoid = getEllipsoid( aContext );
    TLcdLonLatCompositeRing compositeRing = new TLcdLonLatCompositeRing( ellipsoid );
    List<ILcdCurve> curves = compositeRing.getCurves();

    ILcdPoint[] points = getPoints( aContext, aPointCount, aCoordinates );
    ILcdPoint p0 = points[0];
    for ( int i = 1; i < aPointCount; ) {
      ILcdPoint p1 = points[i++];
      ILcdPoint p2 = points[i++];
      curves.add( new TLcdLonLatCircularArcBy3Points( p0, p1, p2, ellipsoid ) );
      p0 = p2;
    }
    return compositeRing;
  }

  /**
   * Provides the ellipsoid to be used. the default implementation returns TLcdEllipsoid.DEFAULT
   */
  protected ILcdEllipsoid getEllipsoid( GeometryContext aContext ) {
    return TLcdEllipsoid.DEFAULT;
  }

  private ILcdPoint[] getPoints( GeometryContext aContext, int aPointCount, double[] aCoordinates ) {
    // Builds standalone point objects rather than a point list, because the arc shapes take their
    // points one at a time; coordinate types are handled as in createPolyline.
    int coordType = aContext.getCoordinateType();
    if ( coordType == 1 ) { // XY
      return create2DPoints( aContext.getCoordinateCount(), aPointCount, aCoordinates );
    }
    else if ( coordType == 3 ) { // XYZ
      return create3DPoints( aContext.getCoordinateCount(), aPointCount, aCoordinates );
    }
    else if ( coordType == 5 ) { // XYM
      //Measurements are discarded.
      return create2DPoints( aContext.getCoordinateCount(), aPointCount, aCoordinates );
    }
    else if ( coordType == 7 ) { // XYZM
      //Measurements are discarded.
      return create3DPoints( aContext.getCoordinateCount(), aPointCount, aCoordinates );
    }
    else {
      throw new IllegalArgumentException( "Unknown coordinate type" );
    }
  }

  private ILcd2DEditablePointList create2DPointList( int aStride, int aPointCount, double[] aCoordinates ) {
    // With the flag on, the coordinates are split into two primitive arrays wrapped in a
    // PointArrayList; with it off, one TLcdLonLatPoint per point is created and wrapped in a
    // TLcd2DEditablePointList.
    if ( isUseMemoryEfficientPointList() ) {
      double[][] pointArrays = split2DCoordinates( aStride, aPointCount, aCoordinates );
      double[] xArray = pointArrays[0];
      double[] yArray = pointArrays[1];
      return new PointArrayList( true, xArray, yArray );
    }
    ILcd2DEditablePoint[] points = create2DPoints( aStride, aPointCount, aCoordinates );
    return new TLcd2DEditablePointList( points, false );
  }

  private double[][] split2DCoordinates( int aStride, final int aPointCount, final double[] aCoordinates ) {
    double[] xArray = new double[aPointCount];
    double[] yArray = new double[aPointCount];
    // c advances by the stride while i advances by one, so only x and y of each point are copied:
    // with stride 3 and [x0, y0, m0, x1, y1, m1], xArray is [x0, x1] and yArray is [y0, y1]. The
    // input must hold at least (aPointCount - 1) * aStride + 2 values.
    for ( int i = 0, c = 0; i < aPointCount; i++, c += aStride ) {
      xArray[i] = aCoordinates[c];
      yArray[i] = aCoordinates[c + 1];
    }
    return new double[][] {xArray, yArray};
  }

  private ILcd2DEditablePoint[] create2DPoints( int aStride, final int aPointCount, final double[] aCoordinates ) {
    ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[aPointCount];
    // Same stride walk as split2DCoordinates, but each point becomes its own TLcdLonLatPoint.
    for ( int i = 0, c = 0; i < aPointCount; i++, c += aStride ) {
      points[i] = new TLcdLonLatPoint( aCoordinates[c], aCoordinates[c + 1] );
    }
    return points;
  }

  private ILcd3DEditablePointList create3DPointList( int aStride, int aPointCount, double[] aCoordinates ) {
    // 3D lists ignore useMemoryEfficientPointList and always wrap one TLcdLonLatHeightPoint per
    // point.
    ILcd3DEditablePoint[] points = create3DPoints( aStride, aPointCount, aCoordinates );
    return new TLcd3DEditablePointList( points, false );
  }

  private ILcd3DEditablePoint[] create3DPoints( int aStride, final int aPointCount, final double[] aCoordinates ) {
    ILcd3DEditablePoint[] points = new ILcd3DEditablePoint[aPointCount];
    for ( int i = 0, c = 0; i < aPointCount; i++, c += aStride ) {
      // x, y and z come from offsets 0, 1 and 2 of each stride; any further values in a stride,
      // such as M, are skipped.
      points[i] = new TLcdLonLatHeightPoint( aCoordinates[c], aCoordinates[c + 1], aCoordinates[c + 2] );
    }
    return points;
  }
}
