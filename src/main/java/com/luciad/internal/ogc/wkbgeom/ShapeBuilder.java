/*
 * Declares the factory calls that turn values decoded from WKB into shapes, so implementations
 * such as PlanarShapeBuilder choose the concrete shape classes. Every method takes the
 * GeometryContext, which supplies the coordinate type and the stride of the interleaved coordinate
 * arrays.
 */
package com.luciad.internal.ogc.wkbgeom;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;

/**
 * <p>Interface through which shapes are built from vertex values read from WKB data.</p>
 *
 */
public interface ShapeBuilder {

  /**
   * The extents are passed as min X, max X, min Y, max Y, not as two corner points.
   */
  public ILcdBounds createBounds(GeometryContext aContext, double aMinX, double aMaxX, double aMinY, double aMaxY);

  public ILcdPoint createPoint(GeometryContext aContext, double[] aCoordinates);

  public ILcdPolyline createPolyline(GeometryContext aContext, int aPointCount, double[] aCoordinates);

  /**
   * In PlanarShapeBuilder this count includes the closing point that repeats the first one.
   */
  public ILcdPolygon createPolygon(GeometryContext aContext, int aExteriorPointCount, double[] aCoordinates);

  public ILcdShape createPolypoint(GeometryContext aContext, int aPointCount, double[] aCoordinates);

  public ILcdComplexPolygon createComplexPolygon(GeometryContext aContext, ILcdPolygon[] aParts);

  public ILcdShapeList createShapeList(GeometryContext aContext, ILcdShape[] aShapes);

  /**
   * This builds a curve from a chain of three-point arcs. PlanarShapeBuilder returns a circle, an
   * arc or a composite curve, depending on the points.
   */
  public ILcdCurve createCurve(GeometryContext aContext, int aPointCount, double[] aCoordinates);

  public ILcdCompositeCurve createCompositeCurve(GeometryContext aContext, int aPointCount, double[] aCoordinates);

}
