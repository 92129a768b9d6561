/*
 * Builds the relate geometry for a shape on the ellipsoid by choosing one Area2 delegate per shape
 * type and handing each delegate this object, so it can reach the geodesic context. Composite
 * inputs are first turned into simpler shapes and run through the same dispatch again, so the
 * delegate always comes from one of the direct branches. The context is exposed through getContext
 * and supplies the ellipsoid for those conversions.
 */
package com.luciad.internal.g.topology;

import com.luciad.geodesy.Geodesics;
import com.luciad.internal.area.CurveArea;
import com.luciad.internal.area.GeodesicArea;
import com.luciad.internal.area.GeodesicBoundsShape;
import com.luciad.internal.area.GeodesicCircle;
import com.luciad.internal.area.GeodesicCircleWrapper;
import com.luciad.internal.area.GeodesicEllipse;
import com.luciad.internal.area.GeodesicGeometry;
import com.luciad.internal.area.GeodesicOval;
import com.luciad.internal.area.GeodesicRectangle;
import com.luciad.internal.area.PointGeometry;
import com.luciad.internal.area.RhumbAreaGeometry;
import com.luciad.internal.area.RhumbLineGeometry;
import com.luciad.internal.shape.operations.GeodesicShapeOperations;
import com.luciad.internal.shape.operations.ShapeOperations;
import com.luciad.internal.shape.ShapeUtil;
import com.luciad.internal.shape.polyline.RibbonGeometry;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.CompoundShape;
import com.luciad.shape.EllipticalShape;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ShapeCollection;

public class GeodesicShapeTopology extends RelateGeometry{

  public GeodesicShapeOperations geodesicContext;

  /**
   * The specified input shape is not validated.
   *
   * @throws UnsupportedOperationException if the type of the specified input shape is not supported
   */
  public GeodesicShapeTopology(ILcdShape geom, GeodesicShapeOperations geodesicContext) throws CloneNotSupportedException{
    // Must be assigned before createTopology, since the CompoundShape and ShapeCollection branches
    // read the ellipsoid from it.
    this.geodesicContext = geodesicContext;
    createTopology(geom);
  }

  @Override
  protected void createTopology(ILcdShape shape) throws CloneNotSupportedException{

    // Branches are tested in order and the first match wins, so a shape implementing several of
    // these types gets the earliest one; reordering changes which delegate is built. A null shape
    // fails every instanceof test and reaches the null branch at the end.
    if (shape instanceof ILcdPolygon) {
      // use linear wrapper geometry if the arc shape is using rhumb lines
      if(ShapeUtil.isRhumb(shape)){
        delegate = new RhumbLineGeometry((ILcdPolygon) shape, this);
      } else {
        delegate = new GeodesicBoundsShape((ILcdPolygon) shape, this);
      }
    } else if (shape instanceof Ellipse2D2) {
      // rhumb geometry for rhumb shapes, geodesic geometry otherwise
      if(ShapeUtil.isRhumb(shape)){
        delegate = new RhumbAreaGeometry((Ellipse2D2) shape, this);
      } else {
        delegate = new GeodesicGeometry((Ellipse2D2) shape, this);
      }
    } else if(shape instanceof ILcdComplexPolygon){
      ILcdComplexPolygon circle = (ILcdComplexPolygon)shape;
      // A complex polygon with exactly one polygon is handled as that plain polygon, so it follows
      // the rhumb or geodesic choice above; with zero, two or more polygons it becomes a
      // GeodesicArea.
      if(circle.getPolygonCount() == 1){
        createTopology(circle.getPolygon(0));
      }else{
        delegate = new GeodesicArea((ILcdComplexPolygon) shape, this);
      }
    } else if (shape instanceof ILcdPoint) {
      delegate = new PointGeometry((ILcdPoint) shape, this);
    } else if (shape instanceof ILcdBounds) {
      delegate = new GeodesicRectangle((ILcdBounds) shape, this);
    } else if (shape instanceof ILcdArc) {
      delegate = new GeodesicEllipse((ILcdArc) shape, this);
    } else if (shape instanceof EllipticalShape) {
      delegate = new GeodesicCircleWrapper((EllipticalShape) shape, this);
    } else if (shape instanceof Geometry2D) {
      delegate = new GeodesicOval((Geometry2D) shape, this);
    } else if (shape instanceof ILcdCircle) {
      delegate = new GeodesicCircle((ILcdCircle) shape, this);
    } else if (shape instanceof ILcdArcBand) {
      delegate = new CurveArea((ILcdArcBand) shape, this);
    } else if (shape instanceof CompoundShape){

      // The compound shape is converted with the context's ellipsoid and dispatched again; if the
      // converted shape matches no listed type, the exception names the converted class, not
      // CompoundShape.
      createTopology(Geodesics.bufferContour((CompoundShape) shape, geodesicContext.getEllipsoid()));
    } else if (shape instanceof ShapeCollection){
      // Shape collections are handled the same way: they become a ribbon built on the context's
      // ellipsoid, which is then dispatched again.
      createTopology(RibbonGeometry.createRibbon((ShapeCollection) shape, geodesicContext.getEllipsoid()));
    } else if(shape == null){
      throw new IllegalArgumentException();
    } else {
      throw new UnsupportedOperationException("Advanced binary topology computations are currently not supported for " +
          shape.getClass().getName());
    }
  }

  @Override
  public ShapeOperations getContext() {
    return geodesicContext;
  }
}
