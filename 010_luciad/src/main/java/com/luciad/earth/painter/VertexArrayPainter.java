package com.luciad.earth.painter;

import com.luciad.earth.tile.data.IndexedVertexArray;
import com.luciad.internal.earth.tile.LinePrimitiveAccessor;
import com.luciad.internal.earth.tile.TrianglePrimitiveAccessor;
import com.luciad.internal.view.gxy.painter.TouchTest;
import com.luciad.shape.shape3D.Point3D;
import com.luciad.shape.shape3D.PrimitiveArray;
import com.luciad.shape.shape3D.Vertex;
import com.luciad.shape.shape2D.ViewGeometry;
import com.luciad.shape.shape2D.ViewPoint;
import com.luciad.shape.shape2D.ViewRectangle;
import com.luciad.util.TransformException;
import com.luciad.util.ViewException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ChangeablePainter;
import com.luciad.view.gxy.GXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.painter.VertexPainter;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

/**
 * Paints an IndexedVertexArray, drawing line primitives as connected strips and triangle
 * primitives one at a time.
 */
public class VertexArrayPainter implements ILcdGXYPainter, ChangeablePainter {

  private static Logger sLogger = LoggerFactory.getLogger(VertexArrayPainter.class.getName());

  private IndexedVertexArray vertexArray;
  private VertexPainter stripPainter;
  private VertexPainter fanPainter;
  private ViewPoint viewPoint = new ViewPoint();
  private ViewRectangle viewRectangle = new ViewRectangle();

  public VertexArrayPainter() {
    // By default the strip painter is built with 4 and the fan painter with 1.
    this(new VertexPainter(4), new VertexPainter(1));
  }

  public VertexArrayPainter(VertexPainter aStripPainter, VertexPainter aFanPainter) {
    setStripPainter(aStripPainter);
    setFanPainter(aFanPainter);
  }

  public VertexPainter getStripPainter() {
    return stripPainter;
  }

  public VertexPainter getFanPainter() {
    return fanPainter;
  }

  public void setStripPainter(VertexPainter stripPainter) {
    this.stripPainter = stripPainter;
    // Paint caching is turned off on every painter set here, because each painter is reused for a
    // new PrimitiveArray on every call.
    this.stripPainter.setPaintCache(false);
  }

  public void setFanPainter(VertexPainter fanPainter) {
    this.fanPainter = fanPainter;
    this.fanPainter.setPaintCache(false);
  }

  @Override
  public void setObject(Object aObject) {
    vertexArray = (IndexedVertexArray) aObject;
  }

  public Object getObject() {
    return vertexArray;
  }

  @Override
  public void paint(Graphics g, int mode, GXYContext context) {
    if (LinePrimitiveAccessor.isSupported(vertexArray)) {
      // Use the shape drawing for line primitives
      LinePrimitiveAccessor lines = new LinePrimitiveAccessor(vertexArray);
      // A NaN start never equals any coordinate, so the first segment always starts a new strip.
      Point3D previousStartPoint = new Point3D(Double.NaN, Double.NaN, Double.NaN);

      // Collect the points of the line segments, and group them into line strips
      Point3D startPoint = new Point3D();
      Point3D endPoint = new Point3D();
      ArrayList vertices = new ArrayList();
      for (int i = 0; i < lines.getPrimitiveCount(); i++) {
        lines.fillPrimitive(i, startPoint, endPoint);
        // A new strip begins whenever this segment's start point differs from the previous start
        // point. On the first pass the strip painted is empty.
        if (startPoint.getX() != previousStartPoint.getX() ||
            startPoint.getY() != previousStartPoint.getY() ||
            startPoint.getZ() != previousStartPoint.getZ()) {
          Vertex[] v = (Vertex[]) vertices.toArray(new Vertex[vertices.size()]);
          PrimitiveArray strip = new PrimitiveArray(v, false);
          stripPainter.setObject(strip);
          stripPainter.paint(g, mode, context);
          vertices.clear();
          // Copies are stored because startPoint and endPoint are overwritten on each iteration.
          vertices.add(new Point3D(startPoint));
        }
        vertices.add(new Point3D(endPoint));
      }
      // Paint the last collected line strip
      if (!vertices.isEmpty()) {
        Vertex[] v = (Vertex[]) vertices.toArray(new Vertex[vertices.size()]);
        PrimitiveArray strip = new PrimitiveArray(v, false);
        stripPainter.setObject(strip);
        stripPainter.paint(g, mode, context);
      }
    } else if (TrianglePrimitiveAccessor.isSupported(vertexArray)) {
      // Use the shape drawing for triangle primitives

      TrianglePrimitiveAccessor triangles = new TrianglePrimitiveAccessor(vertexArray);
      Vertex[] vertices = new Vertex[3];
      vertices[0] = new Point3D();
      vertices[1] = new Point3D();
      vertices[2] = new Point3D();
      for (int i = 0; i < triangles.getPrimitiveCount(); i++) {
        triangles.fillPrimitive(i, vertices[0], vertices[1], vertices[2]);
        // The same three Point3D objects are refilled for every triangle, so the fan painter must
        // not keep them after paint returns.
        PrimitiveArray fan = new PrimitiveArray(vertices, true);
        fanPainter.setObject(fan);
        fanPainter.paint(g, mode, context);
      }
    } else {
      // Other primitives are unknown
      sLogger.warn("Unsupported vertex array primitive type: " + vertexArray.getVertexCount());
    }
  }

  public void boundsSFCT(Graphics g, int mode, GXYContext context, ViewGeometry aResult) throws ViewException {
    context.getTransformation().toView(vertexArray.getBounds(), viewRectangle);
    context.getGeometryConverter().toAwtBounds(viewRectangle, aResult);
  }

  public boolean isTouched(Graphics g, int mode, GXYContext context) {
    return TouchTest.isTouched(mode, context, viewPoint, vertexArray);
  }

  public void anchorPointSFCT(Graphics g, int mode, GXYContext context, Point aResult) throws ViewException {
    try {
      // viewPoint is shared with isTouched, so this call overwrites that scratch point.
      context.getTransformation().toViewPoint(vertexArray.getBounds().getFocusPoint(), viewPoint);
      context.getGeometryConverter().toAwtPoint(viewPoint, aResult);
    } catch (TransformException exception) {
      // The anchor point is left unchanged when the transformation fails
    }
  }

  public boolean supportSnap(Graphics g, GXYContext context) {
    return false;
  }

  public Object snapTarget(Graphics g, GXYContext context) {
    return null;
  }

  public Cursor getCursor(Graphics g, int mode, GXYContext context) {
    return null;
  }

  public String getDisplayName() {
    return "Vertex array painter";
  }

  public void addPropertyChangeListener(PropertyChangeListener aListener) {
  }

  public void removePropertyChangeListener(PropertyChangeListener aListener) {
  }

  @Override
  public Object clone() {
    try {
      VertexArrayPainter clone = (VertexArrayPainter) super.clone();
      clone.stripPainter = (VertexPainter) stripPainter.clone();
      clone.fanPainter = (VertexPainter) fanPainter.clone();
      clone.viewPoint = (ViewPoint) viewPoint.clone();
      clone.viewRectangle = (ViewRectangle) viewRectangle.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      // Returns null if super.clone is unsupported. This class declares no Cloneable, so that
      // depends on the supertypes.
      return null;
    }
  }

  // Implementation of ChangeablePainter

  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // Returns this same instance after setting the object, so callers share one painter state.
    setObject(aObject);
    return this;
  }
}
