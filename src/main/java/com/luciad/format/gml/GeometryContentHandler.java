/*
 * Turns GML geometry elements into shapes and appends them to a vector supplied by the caller.
 * startChild keeps this one handler in charge of nested geometry elements and opens a temporary
 * collection for multi-geometries. characters stores parsed coordinate text or single X and Y
 * values, and endChild turns the pending points into a shape for the element that closes, then
 * resets them. Shapes of a multi-geometry gather in currentShapes and move to the outer vector, or
 * into one complex polygon, when the multi-geometry ends.
 */
package com.luciad.format.gml;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.shape.shape2D.TLcdXYPolyline;

import java.util.Vector;

import org.xml.sax.Attributes;

class GeometryContentHandler extends GmlHandlerBase {

  private boolean cartesian = false;
  private boolean coordinatesAsXY = false;
  private Vector shapes = null;
  /**
   * Where new shapes go: the caller's vector normally, a temporary one while inside a
   * multi-geometry.
   */
  private Vector currentShapes = null;
  /**
   * Points for the geometry being read; set whole by coordinates text or grown one at a time by
   * coord elements, and reset to null once a shape consumes them.
   */
  private ILcd2DEditablePoint[] points = null;
  /**
   * Last X and Y text values seen for coord elements; NaN until set.
   */
  private double fX = Double.NaN;
  private double fY = Double.NaN;

  public GeometryContentHandler(Vector aShapes,
                                boolean aCartesian,
                                boolean aCoordinatesAsXY) {
    shapes = aShapes;
    currentShapes = shapes;
    cartesian = aCartesian;
    coordinatesAsXY = aCoordinatesAsXY;
  }

  @Override
  public ElementHandler startChild(String lname, Attributes attrs) {
    if (lname.equals("MultiGeometry") ||
        lname.equals("MultiLine") ||
        lname.equals("MultiPoint") ||
        lname.equals("MultiPolygon")) {
      // Later shapes collect here until the matching endChild moves them out.
      currentShapes = new Vector();
      return this;
    }

    if (lname.equals("Polygon") ||
        lname.equals("LineString") ||
        lname.equals("Point") ||
        lname.equals("Box") ||
        lname.equals("outerBoundaryIs") ||
        lname.equals("innerBoundaryIs") ||
        lname.equals("coord") ||
        lname.equals("LinearRing")) {
      // Returning this makes nested rings and coordinates report back to the same handler and its
      // pending points.
      return this;
    }
    return null;
  }

  @Override
  public void characters(String lname, String content) {
    if (lname.equals("coordinates")) {
      // Replaces any pending points, so each ring or line must end before the next coordinates
      // text arrives.
      points = GmlCoordinateParser.parsePoints(content, cartesian, coordinatesAsXY);
    } else if (lname.equals("X")) {
      fX = Double.valueOf(content).doubleValue();
    } else if (lname.equals("Y")) {
      fY = Double.valueOf(content).doubleValue();
    }
  }

  @Override
  public void endChild(String lname, ElementHandler handler) {
    if (lname.equals("MultiGeometry") ||
        lname.equals("MultiLine") ||
        lname.equals("MultiPoint")) {
      // Only acts while a temporary collection is open; its shapes are added to the outer vector
      // one by one, flattening the multi-geometry.
      if (currentShapes != shapes) {
        ILcdShape[] shapeArray = new ILcdShape[currentShapes.size()];
        for (int i = 0; i < currentShapes.size(); i++) {
          shapeArray[i] = (ILcdShape) currentShapes.elementAt(i);
          shapes.add(shapeArray[i]);
        }
        currentShapes = shapes;
      }
    } else
    if (lname.equals("MultiPolygon")) {
      if (currentShapes != shapes) {
        ILcdPolygon[] polygons = new ILcdPolygon[currentShapes.size()];
        for (int i = 0; i < currentShapes.size(); i++) {
          polygons[i] = (ILcdPolygon) currentShapes.elementAt(i);
        }
        // All members become one TLcdComplexPolygon, so each member must be an ILcdPolygon.
        shapes.add(new TLcdComplexPolygon(polygons));
        currentShapes = shapes;
      }
    } else
    if (lname.equals("Polygon") || lname.equals("outerBoundaryIs") || lname.equals("innerBoundaryIs") || lname.equals("LinearRing")) {
      if (points != null) {
        ILcd2DEditablePointList pointList = new TLcd2DEditablePointList(points, false);
        if (cartesian)
          currentShapes.add(new TLcdXYPolygon(pointList));
        else
          currentShapes.add(new TLcdLonLatPolygon(pointList));
      }
      points = null;
    } else if (lname.equals("LineString")) {
      if (points != null) {
        ILcd2DEditablePointList pointList = new TLcd2DEditablePointList(points, false);
        if (cartesian)
          currentShapes.add(new TLcdXYPolyline(pointList));
        else
          currentShapes.add(new TLcdLonLatPolyline(pointList));
      }
      points = null;
    } else if (lname.equals("Point")) {
      if (points != null){
        // Only the first parsed point is kept.
        currentShapes.add(points[0]);
      }
      points = null;
    } else if (lname.equals("Box")) {
      if (cartesian) {
        // The first point is the origin and the second the opposite corner: corners (0,0) and
        // (10,5) give width 10 and height 5.
        currentShapes.add(new TLcdXYBounds(points[0], points[1].getX() - points[0].getX(), points[1].getY() - points[0].getY()));
      } else {
        currentShapes.add(new TLcdLonLatBounds(points[0], points[1].getX() - points[0].getX(), points[1].getY() - points[0].getY()));
      }
      points = null;
    } else if (lname.equals("coord")) {
      ILcd2DEditablePoint point = null;
      if (cartesian) {
        point = new TLcdXYPoint(fX, fY);
      } else {
        point = new TLcdLonLatPoint(fX, fY);
      }
      // Each coord adds one point, so a ring built from coord elements holds all its points before
      // the ring element ends.
      appendPoint(point);
    }
  }

  private void appendPoint(ILcd2DEditablePoint aPoint){
    if (points == null){
      points = new ILcd2DEditablePoint[] {aPoint};
    } else {
      ILcd2DEditablePoint tempPoints[] = new ILcd2DEditablePoint[points.length +1];
      System.arraycopy(points, 0, tempPoints, 0, points.length);
      tempPoints[tempPoints.length -1] = aPoint;
      points = tempPoints;
    }
  }
}
