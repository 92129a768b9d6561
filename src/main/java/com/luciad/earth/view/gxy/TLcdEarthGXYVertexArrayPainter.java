/*
 * Paints a TLcdEarthIndexedVertexArray set through setObject. Line arrays are joined into
 * polylines wherever one segment ends exactly where the next one starts, and each polyline goes to
 * the strip painter. Triangle arrays become one polygon per triangle, passed to the fan painter.
 * Bounds, touch and anchor queries use only the array's bounding box, transformed from model to
 * world to view through scratch world point and bounds fields. Clone gives each copy its own
 * painters and scratch objects.
 */
package com.luciad.earth.view.gxy;

import com.luciad.earth.tileset.datatype.TLcdEarthIndexedVertexArray;
import com.luciad.internal.earth.tileset.TLinEarthVertexArray2LineList;
import com.luciad.internal.earth.tileset.TLinEarthVertexArray2TriangleList;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZPolygon;
import com.luciad.shape.shape3D.TLcdXYZPolyline;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Paints an IndexedVertexArray, drawing line primitives as connected strips and triangle
 * primitives one at a time.
 */
public class TLcdEarthGXYVertexArrayPainter extends ALcdGXYPainter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdEarthGXYVertexArrayPainter.class.getName());

  private TLcdEarthIndexedVertexArray vertexArray;
  private TLcdGXYPointListPainter stripPainter;
  private TLcdGXYPointListPainter fanPainter;
  /**
   * Scratch objects reused by anchorPointSFCT, boundsSFCT and isTouched to avoid allocating on
   * each call.
   */
  private TLcdXYPoint worldPoint = new TLcdXYPoint();
  private TLcdXYBounds worldBounds = new TLcdXYBounds();

  public TLcdEarthGXYVertexArrayPainter() {
    // By default the strips are painted as polylines and the triangles as filled polygons.
    this(new TLcdGXYPointListPainter(TLcdGXYPointListPainter.POLYLINE), new TLcdGXYPointListPainter(TLcdGXYPointListPainter.FILLED));
  }

  public TLcdEarthGXYVertexArrayPainter(TLcdGXYPointListPainter aStripPainter, TLcdGXYPointListPainter aFanPainter) {
    setStripPainter(aStripPainter);
    setFanPainter(aFanPainter);
    setDisplayName("Vertex array painter");
  }

  public TLcdGXYPointListPainter getStripPainter() {
    return stripPainter;
  }

  public TLcdGXYPointListPainter getFanPainter() {
    return fanPainter;
  }

  public void setStripPainter(TLcdGXYPointListPainter stripPainter) {
    this.stripPainter = stripPainter;
  }

  public void setFanPainter(TLcdGXYPointListPainter fanPainter) {
    this.fanPainter = fanPainter;
  }

  @Override
  public void setObject(Object aObject) {
    // The cast throws ClassCastException for any object that is not a TLcdEarthIndexedVertexArray.
    vertexArray = (TLcdEarthIndexedVertexArray) aObject;
  }

  @Override
  public Object getObject() {
    return vertexArray;
  }

  @Override
  public void paint(Graphics g, int mode, ILcdGXYContext context) {
    // Line arrays are checked first; any array that is neither a line nor a triangle array only
    // logs a warning.
    if (TLinEarthVertexArray2LineList.isLineVertexArray(vertexArray)) {
      // Use the shape drawing for line primitives
      TLinEarthVertexArray2LineList lines = new TLinEarthVertexArray2LineList(vertexArray);
      // A NaN start never equals any coordinate, so the first segment always starts a new strip.
      TLcdXYZPoint previousStartPoint = new TLcdXYZPoint(Double.NaN, Double.NaN, Double.NaN);

      // Collect the points of the line segments, and group them into line strips
      TLcdXYZPoint startPoint = new TLcdXYZPoint();
      TLcdXYZPoint endPoint = new TLcdXYZPoint();
      ArrayList<TLcdXYZPoint> vertices = new ArrayList<>();
      for (int i = 0; i < lines.getNumLines(); i++) {
        lines.getLine(i, startPoint, endPoint);
        // A new strip begins whenever this segment's start point differs from the previous
        // segment's end point. On the first pass there is no collected strip to paint.
        if (startPoint.getX() != previousStartPoint.getX() ||
            startPoint.getY() != previousStartPoint.getY() ||
            startPoint.getZ() != previousStartPoint.getZ()) {
          if (!vertices.isEmpty()) {
            paintStrip(g, mode, context, vertices);
          }
          vertices.clear();
          // Copies are stored because startPoint and endPoint are overwritten on each iteration.
          vertices.add(new TLcdXYZPoint(startPoint));
        }
        vertices.add(new TLcdXYZPoint(endPoint));
        // Remembers this segment's end so the next segment can be tested for continuity.
        previousStartPoint.move3D(endPoint.getX(), endPoint.getY(), endPoint.getZ());
      }
      // Paint the last collected line strip
      if (!vertices.isEmpty()) {
        paintStrip(g, mode, context, vertices);
      }
    } else if (TLinEarthVertexArray2TriangleList.isTriangleVertexArray(vertexArray)) {
      // Use the shape drawing for triangle primitives
      TLinEarthVertexArray2TriangleList triangles = new TLinEarthVertexArray2TriangleList(vertexArray);
      // The three points are overwritten by each getTriangle, and each polygon is painted before
      // the next call changes them.
      TLcdXYZPoint[] vertices = {new TLcdXYZPoint(), new TLcdXYZPoint(), new TLcdXYZPoint()};
      for (int i = 0; i < triangles.getNumTriangles(); i++) {
        triangles.getTriangle(i, vertices[0], vertices[1], vertices[2]);
        fanPainter.setObject(new TLcdXYZPolygon(new TLcd3DEditablePointList(vertices, true)));
        fanPainter.paint(g, mode, context);
      }
    } else {
      // Other primitives are unknown
      sLogger.warn("Unsupported vertex array primitive type: " + vertexArray.getPrimitiveType());
    }
  }

  private void paintStrip(Graphics g, int mode, ILcdGXYContext context, ArrayList<TLcdXYZPoint> aVertices) {
    // Each strip is copied into its own array, because the caller clears and refills the list
    // afterwards.
    TLcdXYZPoint[] points = aVertices.toArray(new TLcdXYZPoint[0]);
    stripPainter.setObject(new TLcdXYZPolyline(new TLcd3DEditablePointList(points, false)));
    stripPainter.paint(g, mode, context);
  }

  @Override
  public void boundsSFCT(Graphics g, int mode, ILcdGXYContext context, ILcd2DEditableBounds aResult) throws TLcdNoBoundsException {
    // The result is the view rectangle of the array's bounding box, in AWT pixels; a
    // TLcdNoBoundsException from the transformation propagates to the caller.
    context.getModelXYWorldTransformation().modelBounds2worldSFCT(vertexArray.getBounds(), worldBounds);
    Rectangle viewBounds = new Rectangle();
    context.getGXYViewXYWorldTransformation().worldBounds2viewAWTSFCT(worldBounds, viewBounds);
    aResult.move2D(viewBounds.x, viewBounds.y);
    aResult.setWidth(viewBounds.width);
    aResult.setHeight(viewBounds.height);
  }

  @Override
  public boolean isTouched(Graphics g, int mode, ILcdGXYContext context) {
    Rectangle viewBounds = new Rectangle();
    try {
      // An array whose bounds cannot be transformed counts as not touched.
      context.getModelXYWorldTransformation().modelBounds2worldSFCT(vertexArray.getBounds(), worldBounds);
    } catch (TLcdNoBoundsException e) {
      return false;
    }
    context.getGXYViewXYWorldTransformation().worldBounds2viewAWTSFCT(worldBounds, viewBounds);
    // The hit test uses the bounding box only, so a point inside the box but away from every line
    // or triangle still counts as touched.
    return viewBounds.contains(context.getX(), context.getY());
  }

  @Override
  public void anchorPointSFCT(Graphics g, int mode, ILcdGXYContext context, Point aResult) throws TLcdNoBoundsException {
    // The anchor is the focus point of the array's bounds, mapped to view coordinates.
    ILcdBounds bounds = vertexArray.getBounds();
    try {
      // worldPoint is a scratch point, overwritten by each call.
      context.getModelXYWorldTransformation().modelPoint2worldSFCT(bounds.getFocusPoint(), worldPoint);
      context.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(worldPoint, aResult);
    } catch (TLcdOutOfBoundsException exception) {
      // The anchor point is left unchanged when the transformation fails
    }
  }

  @Override
  public Object clone() {
    TLcdEarthGXYVertexArrayPainter clone = (TLcdEarthGXYVertexArrayPainter) super.clone();
    clone.stripPainter = (TLcdGXYPointListPainter) stripPainter.clone();
    clone.fanPainter = (TLcdGXYPointListPainter) fanPainter.clone();
    // Fresh scratch objects keep the clone and the original from writing into the same point and
    // bounds.
    clone.worldPoint = new TLcdXYPoint();
    clone.worldBounds = new TLcdXYBounds();
    return clone;
  }
}
