/*
 * Builds the relate geometry for a shape in the plane by choosing one Area2 delegate per shape
 * type and giving it this object, whose getContext returns the planar context. Unlike the geodesic
 * topology, there is no rhumb distinction. Compound shapes are reduced and dispatched again. There
 * is no branch for ShapeCollection, so such input is rejected unless it also matches an earlier
 * type.
 */
package com.luciad.internal.g.topology;

import com.luciad.cartesian.shape.CompoundShapeReducer;
import com.luciad.internal.area.ArcGeometry;
import com.luciad.internal.area.BoxGeometry;
import com.luciad.internal.area.CircleGeometry;
import com.luciad.internal.area.CircularArcGeometry;
import com.luciad.internal.area.EllipseGeometry;
import com.luciad.internal.area.LinearPathGeometry;
import com.luciad.internal.area.LinearRectangleGeometry;
import com.luciad.internal.area.OrientedRectangleGeometry;
import com.luciad.internal.area.PointGeometry;
import com.luciad.internal.area.PolylineGeometry;
import com.luciad.internal.shape.operations.PlanarShapeOperations;
import com.luciad.internal.shape.operations.ShapeOperations;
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

public class PlanarShapeTopology extends RelateGeometry{

  public PlanarShapeOperations planarContext;

  /**
   * The specified input shape is not validated.
   *
   * @throws UnsupportedOperationException if the type of the specified input shape is not supported
   */
  public PlanarShapeTopology(ILcdShape geom, PlanarShapeOperations planarContext) throws CloneNotSupportedException{
    // Set before createTopology, so getContext already returns it while the delegates are
    // constructed from this.
    this.planarContext = planarContext;
    createTopology(geom);
  }

  @Override
  protected void createTopology(ILcdShape shape) throws CloneNotSupportedException{

    // Order matters: the first matching type decides the delegate, and null falls through every
    // test to the null branch.
    if (shape instanceof ILcdPolygon) {
      delegate = new LinearPathGeometry((ILcdPolygon) shape, this);
    } else if(shape instanceof Ellipse2D2){
      delegate = new LinearRectangleGeometry((Ellipse2D2) shape, this);
    } else if(shape instanceof ILcdComplexPolygon){
      ILcdComplexPolygon circle = (ILcdComplexPolygon)shape;
      // A complex polygon with a single polygon is built directly as a LinearPathGeometry on that
      // polygon, the same delegate a plain polygon gets; zero or several polygons go to
      // PolylineGeometry.
      if(circle.getPolygonCount() == 1){
        ILcdPolygon arcShape = circle.getPolygon(0);
        delegate = new LinearPathGeometry(arcShape, this);
      }else{
        delegate = new PolylineGeometry((ILcdComplexPolygon) shape, this);
      }
    } else if (shape instanceof ILcdPoint) {
      delegate = new PointGeometry((ILcdPoint) shape, this);
    } else if (shape instanceof ILcdBounds) {
      delegate = new BoxGeometry((ILcdBounds) shape, this);
    } else if (shape instanceof ILcdArc) {
      delegate = new CircularArcGeometry((ILcdArc) shape, this);
    } else if (shape instanceof EllipticalShape) {
      delegate = new CircleGeometry((EllipticalShape) shape, this);
    } else if (shape instanceof Geometry2D) {
      delegate = new EllipseGeometry((Geometry2D) shape, this);
    } else if (shape instanceof ILcdCircle) {
      delegate = new ArcGeometry((ILcdCircle) shape, this);
    } else if (shape instanceof ILcdArcBand) {
      delegate = new OrientedRectangleGeometry((ILcdArcBand) shape, this);
    } else if (shape instanceof CompoundShape){
      // The reduced shape runs through the whole dispatch again; if it matches no listed type, the
      // UnsupportedOperationException names its class.
      createTopology(CompoundShapeReducer.reduce((CompoundShape) shape));
    } else if(shape == null){
      throw new IllegalArgumentException();
    } else {
      // Thrown for any non-null shape of no listed type; callers receive it from the constructor.
      throw new UnsupportedOperationException("Advanced binary topology computations are currently not supported for " +
          shape.getClass().getName());
    }
  }


  @Override
  public ShapeOperations getContext() {
    return planarContext;
  }
}
