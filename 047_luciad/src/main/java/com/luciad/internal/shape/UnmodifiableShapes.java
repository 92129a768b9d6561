/*
 * Builds a read-only view of a shape by choosing a delegating wrapper class for its runtime type.
 * Containers (shape wrappers, complex polygons, holed areas and shape lists) are rebuilt, with
 * each member passed back through the same method, so nested editable parts are wrapped too.
 * Outside those containers, shapes that do not implement ILcd2DEditableShape are returned
 * unchanged. Editable shapes go through a fixed chain of instanceof tests, and the first match
 * picks the wrapper. Buffered lines and editable types that no test matches cause
 * IllegalArgumentException.
 */
package com.luciad.internal.shape;

import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.AreaShape;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.CompositeShape;
import com.luciad.shape.CompoundShape;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.HoledArea;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.ILcdCircularArcByBulge;
import com.luciad.shape.ILcdCircularArcByCenterPoint;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdCircleBy3Points;
import com.luciad.shape.Polygon2;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ShapeCollection;
import com.luciad.shape.TextShape;
import com.luciad.shape.shape2D.GeodesicBufferedLine;
import com.luciad.shape.shape2D.ILcd2DEditableShape;
import com.luciad.shape.geodesic.ArcBandState;
import com.luciad.shape.geodesic.Shape3DCore;
import com.luciad.shape.geodesic.Shape3DMarker;
import com.luciad.shape.solid.ShapeWrapper;
import com.luciad.shape.geodesic.ZRangeShapeWrapper;

/**
 * Factory class to return unmodifiable shape wrappers for unmodifiable shape implementations.
 */
public class UnmodifiableShapes {

  /**
   * Private constructor; the class is used only through its static method.
   */
  private UnmodifiableShapes() {
  }

  /**
   * Creates an unmodifiable version of the given shape.
   * @param sourceShape the shape to be made unmodifiable.
   * @return an unmodifiable wrapper of the shape, or the shape itself when there is nothing to wrap.
   */
  public static ILcdShape unmodifiable(ILcdShape sourceShape) {
    // Tested first, so the rejection applies whatever other interfaces the line also implements.
    if(sourceShape instanceof GeodesicBufferedLine){
      throw new IllegalArgumentException("TLcdLonLatBuffer cannot be made unmodifiable. " +
                                         "The only available implementation is modifiable, and there is no other interface for this kind of buffer." +
                                         " Use TLcdLonLatGeoBuffer instead, for instance");
    }

    ILcdShape shape2;
    // A wrapper around an editable base shape gets a new ZRangeShapeWrapper around the base's
    // unmodifiable form; a wrapper around a non-editable base is returned as it is.
    if (sourceShape instanceof ShapeWrapper) {
      ShapeWrapper wrapper = (ShapeWrapper) sourceShape;
      ILcdShape baseShape = wrapper.getBaseShape();

      if (baseShape instanceof ILcd2DEditableShape) {
        shape2 = new ZRangeShapeWrapper(unmodifiable(baseShape));
      } else {
        return wrapper;
      }

    } else if (sourceShape instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon circleShape = (ILcdComplexPolygon) sourceShape;
      ILcdPolygon[] curves = new ILcdPolygon[circleShape.getPolygonCount()];
      for (int i = 0; i < circleShape.getPolygonCount(); i++) {
        // The cast expects the recursive call to return an ILcdPolygon; a result of any other type
        // throws ClassCastException.
        curves[i] = (ILcdPolygon) unmodifiable(circleShape.getPolygon(i));
      }
      shape2 = new TLcdComplexPolygon(curves);
    } else if (sourceShape instanceof HoledArea) {
      HoledArea holedArea = (HoledArea) sourceShape;
      // A new HoledArea is filled rather than the source being changed, so the source keeps its
      // editable outline and holes.
      HoledArea aShape = new HoledArea();
      //noinspection unchecked
      aShape.setOutline((AreaShape) unmodifiable(holedArea.getOutline()));
      // Holes are added in the order the source iterates them, each through the same recursion.
      for (AreaShape oldHole : holedArea.getHoles()) {
        //noinspection unchecked
        aShape.getHoles().add((AreaShape) unmodifiable(oldHole));
      }
      shape2 = aShape;
    } else if (sourceShape instanceof ILcdShapeList) {
      ILcdShapeList multiShape = (ILcdShapeList) sourceShape;
      // Shape lists become a CompositeShape holding each member's unmodifiable form, in the source
      // order.
      CompositeShape compositeShape = new CompositeShape();
      for (int i = 0; i < multiShape.getShapeCount(); i++) {
        compositeShape.addShape(unmodifiable(multiShape.getShape(i)));
      }
      shape2 = compositeShape;
    }
    else if (!(sourceShape instanceof ILcd2DEditableShape)) {
      //There is nothing to lock.
      return sourceShape;
    } else if (sourceShape instanceof ILcdPoint) {
      // From here on the shape is editable, so test order matters: a shape implementing several of
      // the tested interfaces gets the wrapper of the earliest one it matches.
      shape2 = new PointDelegate((ILcdPoint) sourceShape);
    } else if (sourceShape instanceof ILcdBounds) {
      shape2 = new BoundsWrapper((ILcdBounds) sourceShape);
    } else if (sourceShape instanceof ShapeCollection) {
      shape2 = new CoordinateListDelegate((ShapeCollection) sourceShape);
    } else if (sourceShape instanceof Shape3DMarker) {
      shape2 = new CircleDelegate((Shape3DMarker) sourceShape);
    } else if (sourceShape instanceof Shape3DCore) {
      shape2 = new CircleDelegate2((Shape3DCore) sourceShape);
    } else if (sourceShape instanceof ILcdCircleBy3Points) {
      ILcdCircleBy3Points ellipse = (ILcdCircleBy3Points) sourceShape;
      shape2 = new EllipseWrapper(ellipse);
    } else if (sourceShape instanceof ILcdCircle) {
      ILcdCircle pc = (ILcdCircle) sourceShape;
      // Splits on whether the circle is also an AreaShape and picks a different wrapper class for
      // each case; the Geometry2D and polygon branches split the same way, and the arc and
      // Ellipse2D2 branches split on ILcdCurve.
      if(sourceShape instanceof AreaShape) {
        shape2 = new CircleCurveWrapper(pc);
      } else {
        shape2 = new CircleWrapper(pc);
      }
    } else if (sourceShape instanceof ILcdArcBand) {
      ILcdArcBand area = (ILcdArcBand) sourceShape;
      shape2 = new AreaShape2Delegate(area);
    } else if (sourceShape instanceof Geometry2D) {
      Geometry2D ellipse = (Geometry2D) sourceShape;
      if(sourceShape instanceof AreaShape) {
        shape2 = new RotatedRectPathDelegate(ellipse);
      } else {
        shape2 = new RotatedRectDelegate(ellipse);
      }
    } else if (sourceShape instanceof ILcdArc) {
      ILcdArc pc = (ILcdArc) sourceShape;
      if(sourceShape instanceof ILcdCurve) {
        shape2 = new CurveWrapper(pc);
      } else {
        // Plain arcs get DelegatingEllipse, which forwards reads and cache calls to the arc.
        shape2 = new DelegatingEllipse(pc);
      }
    } else if (sourceShape instanceof TextShape) {
      shape2 = new SymbolDelegate((TextShape) sourceShape);
    }else if (sourceShape instanceof Ellipse2D2) {
      Ellipse2D2 ellipse = (Ellipse2D2) sourceShape;
      if(sourceShape instanceof ILcdCurve) {
        shape2 = new CurveDelegate2(ellipse);
      } else {
        shape2 = new ShapeDelegate(ellipse);
      }
    } else if (sourceShape instanceof ILcdPolygon) {
      ILcdPolygon pc = (ILcdPolygon) sourceShape;
      if(sourceShape instanceof AreaShape) {
        shape2 = new DefaultShape(pc);
      } else {
        shape2 = new PolylineDelegate(pc);
      }
    } else if (sourceShape instanceof ArcBandState) {
      // DelegatingEllipsoid likewise forwards reads and cache calls to the arc band state.
      shape2 = new DelegatingEllipsoid((ArcBandState) sourceShape);
    } else if (sourceShape instanceof CompoundShape) {
      shape2 = new BufferedShapeDelegate((CompoundShape) sourceShape);
    } else if (sourceShape instanceof Polygon2) {
      shape2 = new PointSetDelegate((Polygon2) sourceShape);
    } else if (sourceShape instanceof ILcdCircularArcByBulge) {
      shape2 = new CurveDelegate((ILcdCircularArcByBulge) sourceShape);
    } else if (sourceShape instanceof ILcdCircularArcBy3Points) {
      shape2 = new LabelShapeDelegate((ILcdCircularArcBy3Points) sourceShape);
    } else if (sourceShape instanceof ILcdCircularArcByCenterPoint) {
      shape2 = new PathDelegate((ILcdCircularArcByCenterPoint) sourceShape);
    } else {
      // Reached only by editable shapes that none of the tests above matched.
      throw new IllegalArgumentException("Unknown shape '" + sourceShape.getClass().getName() + "'. Cannot provide unmodifiable wrapper for this shape.\n" +
                                         "Either use a known shape from the com.luciad.shape.shape2D or com.luciad.shape.shape3D package" +
                                         ", or provide an unmodifiable implementation of your shape.\n" +
                                         "An unmodifiable shape is a shape that does not implement ILcd2DEditableShape.");
    }

    // Every branch that neither returns nor throws assigns shape2 before this point.
    return shape2;
  }
}
