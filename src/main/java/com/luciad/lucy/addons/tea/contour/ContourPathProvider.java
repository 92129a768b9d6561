/*
 * Supplies labeling paths for contour shapes, sharing one screen path across all labels of a
 * shape. toSinglePolygon reduces a complex polygon to one ring, splicing each hole into the outer
 * ring through mergePolygons. createPath then turns the result into an AWT path with a reused
 * point list painter. getPathsSFCT returns false only when a complex polygon cannot be reduced.
 */
package com.luciad.lucy.addons.tea.contour;

import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.TLcdAWTPath;
import com.luciad.view.gxy.labeling.algorithm.discrete.ILcdGXYLabelingPathProvider;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides labeling paths for contours. Complex polygons are first merged into a single polygon.
 */
class ContourPathProvider implements ILcdGXYLabelingPathProvider {

  /**
   * Reused for every path; each createPath call replaces its object first.
   */
  private TLcdGXYPointListPainter pointListPainter = new TLcdGXYPointListPainter();

  /**
   * Creates a path for a given domain object and a gxy context.
   *
   * @param aDomainObject the domain object
   * @param aGXYContext   the gxy context
   * @return The path.
   */
  ILcdAWTPath createPath(Object aDomainObject, ILcdGXYContext aGXYContext) {
    pointListPainter.setObject(aDomainObject);
    ILcdAWTPath path = new TLcdAWTPath();
    pointListPainter.appendAWTPath(aGXYContext, 17, path);
    return path;
  }

  private static ILcdPolygon mergePolygons(ILcdPolygon aOuter, ILcdPolygon aInner) {
    ArrayList<ILcd2DEditablePoint> points = new ArrayList<ILcd2DEditablePoint>();

    // Picks the inner vertex with the largest y; with ties the first one wins because the test is
    // strict.
    int maxindex = -1;
    double maxy = Double.NEGATIVE_INFINITY;
    for (int i = 0; i < aInner.getPointCount(); i++) {
      if (aInner.getPoint(i).getY() > maxy) {
        maxindex = i;
        maxy = aInner.getPoint(i).getY();
      }
    }

    double px = aInner.getPoint(maxindex).getX();
    double miny = Double.POSITIVE_INFINITY;
    int minindex = -1;
    // Looks for an outer edge, from vertex i to the next vertex and wrapping to 0, that straddles
    // the vertical line through that inner vertex and has an endpoint above it. Among these, it
    // chooses the edge whose start vertex has the lowest y.
    for (int i = 0; i < aOuter.getPointCount(); i++) {
      int i1 = i + 1 == aOuter.getPointCount() ? 0 : i + 1;
      double y = aOuter.getPoint(i).getY();
      if (y < miny &&
          (y > maxy || aOuter.getPoint(i1).getY() > maxy) &&
          aOuter.getPoint(i).getX() < px != aOuter.getPoint(i1).getX() < px) {
        miny = y;
        minindex = i;
      }
    }
    if (minindex == -1) {
      return null;
    }

    // The merged ring walks the outer ring from 0 to minindex, jumps to the inner ring, goes all
    // the way round it back to maxindex and returns to outer minindex. Both bridge vertices appear
    // twice, so an outer ring of 4 points and an inner ring of 4 give 10.
    for (int i = 0; i <= minindex; i++) {
      points.add(new TLcdXYPoint(aOuter.getPoint(i)));
    }
    for (int i = maxindex; i < aInner.getPointCount(); i++) {
      points.add(new TLcdXYPoint(aInner.getPoint(i)));
    }
    for (int i = 0; i <= maxindex; i++) {
      points.add(new TLcdXYPoint(aInner.getPoint(i)));
    }
    for (int i = minindex; i < aOuter.getPointCount(); i++) {
      points.add(new TLcdXYPoint(aOuter.getPoint(i)));
    }
    ILcd2DEditablePoint[] array = points.toArray(new ILcd2DEditablePoint[points.size()]);
    ILcd2DEditablePointList list = new TLcd2DEditablePointList(array, false);
    return new TLcdXYPolygon(list);
  }

  /**
   * Converts a ILcdComplexPolygon with holes to a ILcdPolygon. If no path can be created null is
   * returned.
   */
  private static ILcdPolygon toSinglePolygon(ILcdComplexPolygon aComplex) {
    if (aComplex.getPolygonCount() > 10) {
      return aComplex.getPolygon(0);// more than 10 polygons: use the first one without merging
    } else if (aComplex.getPolygonCount() == 0) {
      return null;
    } else if (aComplex.getPolygonCount() == 1) {
      return aComplex.getPolygon(0);
    } else if (aComplex.getPolygonCount() == 2) {
      return mergePolygons(aComplex.getPolygon(0), aComplex.getPolygon(1));
    } else {
      // Holes are merged one at a time into the growing ring, and any merge that finds no bridge
      // edge makes the result null.
      ILcdPolygon outer = aComplex.getPolygon(0);
      for (int i = 1; i < aComplex.getPolygonCount(); i++) {
        outer = mergePolygons(outer, aComplex.getPolygon(i));
        if (outer == null) return null;
      }
      return outer;
    }
  }

  public boolean getPathsSFCT(Object aDomainObject, List<TLcdLabelIdentifier> aLabels, ILcdGXYContext aGXYContext, List<ILcdAWTPath> aPathsSFCT) {
    if (aDomainObject instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon complex = (ILcdComplexPolygon) aDomainObject;
      ILcdPolygon gon = toSinglePolygon(complex);
      if (gon != null) {
        ILcdAWTPath path = createPath(gon, aGXYContext);
        for (int i = 0; i < aLabels.size(); i++) {
          // The same path object is inserted at positions 0 up to the label count minus 1, ahead
          // of anything already in the list.
          aPathsSFCT.add(i, path);
        }
        return true;
      }
    } else {
      // Nothing to add when there are no labels.
      if (aLabels.isEmpty()) {
        return true;
      }
      // Non-complex shapes go straight to the painter without conversion.
      ILcdAWTPath path = createPath(aDomainObject, aGXYContext);
      for (int i = 0; i < aLabels.size(); i++) {
        aPathsSFCT.add(i, path);
      }
      return true;
    }
    return false;
  }
}
