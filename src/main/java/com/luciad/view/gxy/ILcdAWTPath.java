/*
 * Declares a path of view points built by calls in order: moveTo and lineTo add points, and
 * breakLine, breakPolygon or closePolygon end the current sub-path. subPathCount, subPathLength
 * and getX or getY then read the points back by sub-path index and point index. The draw, fill,
 * touch, containment and bounds methods all work on the points collected so far.
 */
package com.luciad.view.gxy;

import com.luciad.util.TLcdNoBoundsException;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A path in view (AWT) coordinates, made of sub-paths: each sub-path is a run of points
 * that ends where the path breaks a line, breaks a polygon, or closes a polygon. The path can be
 * drawn or filled, tested for touch and containment, and measured.
 */
public interface ILcdAWTPath {

  /**
   * Empties the path so it can be built up again from the first moveTo.
   */
  void reset();

  void moveTo(double aX, double aY);

  void lineTo(double aX, double aY);

  void breakLine();

  void breakPolygon();

  void closePolygon();

  int subPathCount();

  int subPathLength(int aSubpathIndex);

  boolean subPathBreaksLine(int aSubpathIndex);

  boolean subPathBreaksPolygon(int aSubpathIndex);

  int getX(int aSubpathIndex, int aPointIndex);

  int getY(int aSubpathIndex, int aPointIndex);

  /** The x coordinate of a point as stored, without rounding to a pixel. */
  default double getXAsDouble(int aSubpathIndex, int aPointIndex) {
    // By default this only widens the int from getX, so the result is always a whole number; an
    // implementation that stores fractional coordinates must override it to keep them.
    return getX(aSubpathIndex, aPointIndex);
  }

  /** The y coordinate of a point as stored, without rounding to a pixel. */
  default double getYAsDouble(int aSubpathIndex, int aPointIndex) {
    return getY(aSubpathIndex, aPointIndex);
  }

  void drawPolyline(Graphics aGraphics);

  void drawPolygon(Graphics aGraphics);

  void fillPolygon(Graphics aGraphics);

  boolean isPolylineTouched(double aX, double aY, int aSensitivity);

  boolean polygonContains(double aX, double aY);

  void calculateAWTBoundsSFCT(Rectangle aBoundsSFCT) throws TLcdNoBoundsException;
}
