package com.luciad.internal.shape.shape2D.bufferop;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateArrays;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Location;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geomgraph.Label;
import com.vividsolutions.jts.noding.NodedSegmentString;

import java.util.ArrayList;
import java.util.List;

/* package-private */ class OffsetCurveSetBuilder {

  private Geometry inputGeometry;
  private double distance;
  private OffsetCurveBuilder curveBuilder;
  private List curves = new ArrayList();

  public OffsetCurveSetBuilder(Geometry inputGeom, double distance, OffsetCurveBuilder curveBuilder)
  {
    this.inputGeometry = inputGeom;
    this.distance = distance;
    this.curveBuilder = curveBuilder;
  }

  /**
   * Appends to the same list on every call, so a second call adds every curve again.
   */
  public List getCurves()
  {
    add(inputGeometry);
    return curves;
  }

  /**
   * Each coordinate array becomes one labelled curve with the given left and right locations.
   */
  private void addCurves(List lineList, int leftLoc, int rightLoc)
  {
    for (int i = 0; i < lineList.size(); i++) {
      Coordinate[] coords = (Coordinate[]) lineList.get(i);
      addCurve(coords, leftLoc, rightLoc);
    }
  }

  /**
   * Creates a {@link NodedSegmentString} for a coordinate list which is a raw offset curve,
   * and adds it to the list of buffer curves.
   * The segment string is tagged with a Label giving the topology of the curve.
   */
  private void addCurve(Coordinate[] coord, int leftLoc, int rightLoc) {
     // don't add trivial curves
    if (coord.length < 2) return;
    // add the edge for a coordinate list which is a raw offset curve
    NodedSegmentString e = new NodedSegmentString(coord, new Label(0, Location.BOUNDARY, leftLoc, rightLoc));
    // Curves with fewer than two points are dropped above, so an empty point curve adds nothing.
    curves.add(e);
  }

  private void add(Geometry g) {
    if (g.isEmpty()) return;

    // MultiPoint and MultiLineString are GeometryCollection subclasses, so they must be tested
    // before the generic collection branch. Polygons, multipolygons and unknown types throw
    // UnsupportedOperationException.
    if (g instanceof Polygon) {
      throw new UnsupportedOperationException();
    }
    else if (g instanceof LineString)
      addLineString((LineString) g);
    else if (g instanceof Point)
      addPoint((Point) g);
    else if (g instanceof MultiPoint)
      addCollection((MultiPoint) g);
    else if (g instanceof MultiLineString)
      addCollection((MultiLineString) g);
    else if (g instanceof MultiPolygon) {
      throw new UnsupportedOperationException();
    }
    else if (g instanceof GeometryCollection)
      addCollection((GeometryCollection) g);
    else throw new UnsupportedOperationException(g.getClass().getName());
  }

  private void addCollection(GeometryCollection gc)
  {
    for (int i = 0; i < gc.getNumGeometries(); i ++) {
      // Recursion flattens nested collections into one curve list.
      Geometry g = gc.getGeometryN(i);
      add(g);
    }
  }

  private void addPoint(Point p)
  {
    // a zero or negative width buffer of a line/point is empty
    if (distance <= 0.0)
        return;
    Coordinate[] coord = p.getCoordinates();
    List lineList = curveBuilder.getLineCurve(coord, distance);
    addCurves(lineList, Location.EXTERIOR, Location.INTERIOR);
  }

  private void addLineString(LineString line)
  {
    // a zero or negative width buffer of a line/point is empty
    if (distance <= 0.0) return;

    // Repeated consecutive points are removed so no zero-length segment is offset. A line that
    // collapses to one point is buffered like a point.
    Coordinate[] coord = CoordinateArrays.removeRepeatedPoints(line.getCoordinates());

    List lineList = curveBuilder.getLineCurve(coord, distance);
    addCurves(lineList, Location.EXTERIOR, Location.INTERIOR);
  }
}
