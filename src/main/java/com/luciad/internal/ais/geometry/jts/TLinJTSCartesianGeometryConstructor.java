/*
 * Runs union, intersection and difference by converting both shapes to JTS geometries, applying
 * the JTS operation and wrapping the result in a TLinJTSShape. The conversion recurses through
 * shape lists and unwraps earlier results, so chained operations stay in JTS. Only X and Y are
 * kept.
 */
package com.luciad.internal.ais.geometry.jts;

import com.luciad.internal.ais.geometry.ILinGeometryConstructor;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdSurface;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LinearRing;

import java.util.ArrayList;
import java.util.List;

/**
 * Combines the areas of shapes with JTS, on their XY coordinates taken as cartesian (lon-lat
 * coordinates as plane coordinates). Polygons, complex polygons, surfaces, shape lists of these and
 * the results of earlier operations can be combined.
 */
public class TLinJTSCartesianGeometryConstructor implements ILinGeometryConstructor {

  private final GeometryFactory fFactory = new GeometryFactory();

  @Override
  public ILcdShape union(ILcdShape aShape1, ILcdShape aShape2) {
    return new TLinJTSShape(toGeometry(aShape1).union(toGeometry(aShape2)));
  }

  @Override
  public ILcdShape intersection(ILcdShape aShape1, ILcdShape aShape2) {
    return new TLinJTSShape(toGeometry(aShape1).intersection(toGeometry(aShape2)));
  }

  @Override
  public ILcdShape difference(ILcdShape aShape1, ILcdShape aShape2) {
    return new TLinJTSShape(toGeometry(aShape1).difference(toGeometry(aShape2)));
  }

  /**
   * @throws IllegalArgumentException for a shape without an area of one of the kinds combined
   */
  private Geometry toGeometry(ILcdShape aShape) {
    // An earlier result is handed back as it is, without copying its geometry.
    if (aShape instanceof TLinJTSShape jtsShape) {
      return jtsShape.getGeometry();
    } else if (aShape instanceof ILcdComplexPolygon complexPolygon) {
      // Starts from an empty polygon and folds each ring in by symmetric difference. A ring inside
      // another cuts a hole, a ring inside that hole fills it again, and disjoint rings simply add
      // up.
      Geometry result = fFactory.createPolygon();
      for (int i = 0; i < complexPolygon.getPolygonCount(); i++) {
        result = result.symDifference(fFactory.createPolygon(ring(complexPolygon.getPolygon(i))));
      }
      return result;
    } else if (aShape instanceof ILcdPolygon polygon) {
      return fFactory.createPolygon(ring(polygon));
    } else if (aShape instanceof ILcdSurface surface && surface.getExteriorRing() instanceof ILcdPointList exterior) {
      List<LinearRing> holes = new ArrayList<>();
      for (ILcdRing interior : surface.getInteriorRings()) {
        if (interior instanceof ILcdPointList hole) {
          holes.add(ring(hole));
        }
      }
      return fFactory.createPolygon(ring(exterior), holes.toArray(new LinearRing[0]));
    } else if (aShape instanceof ILcdShapeList shapeList) {
      // An empty list gives an empty polygon, and each member is converted recursively and merged
      // by union, so overlapping members count once.
      Geometry result = fFactory.createPolygon();
      for (int i = 0; i < shapeList.getShapeCount(); i++) {
        result = result.union(toGeometry(shapeList.getShape(i)));
      }
      return result;
    }
    throw new IllegalArgumentException("No area to combine: " + aShape);
  }

  private LinearRing ring(ILcdPointList aPoints) {
    // The extra slot closes the ring by repeating the first coordinate, as JTS requires: a
    // triangle of 3 points becomes 4 coordinates, and 2 points give 3, too few for JTS.
    Coordinate[] coordinates = new Coordinate[aPoints.getPointCount() + 1];
    for (int i = 0; i < aPoints.getPointCount(); i++) {
      coordinates[i] = new Coordinate(aPoints.getPoint(i).getX(), aPoints.getPoint(i).getY());
    }
    coordinates[coordinates.length - 1] = coordinates[0];
    return fFactory.createLinearRing(coordinates);
  }
}
