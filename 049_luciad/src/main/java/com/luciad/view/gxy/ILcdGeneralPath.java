package com.luciad.view.gxy;

/**
 * A path in double precision coordinates, made of sub-paths: each sub-path is a run of points that
 * ends where the path breaks a line, breaks a polygon, or closes a polygon.
 */
public interface ILcdGeneralPath {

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

  boolean subPathClosesPolygon(int aSubpathIndex);

  double getX(int aSubpathIndex, int aPointIndex);

  double getY(int aSubpathIndex, int aPointIndex);
}
