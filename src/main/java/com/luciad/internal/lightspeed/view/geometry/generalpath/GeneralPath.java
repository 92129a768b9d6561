/*
 * Defines the contract for a 3D path that is built and read as sub-paths of points. Writers start
 * a sub-path with moveTo and add points with lineTo or addPoint. The break and close calls set
 * flags that belong to the sub-paths. Readers walk sub-path and point indices through the getters.
 * Fractions and the start-invalid flag carry extra information about the path as a whole.
 */
package com.luciad.internal.lightspeed.view.geometry.generalpath;

import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;

import java.util.List;

/**
 * A 3D path of sub-paths of points. After each sub-path it says whether the line breaks there,
 * whether the polygon breaks there and whether the polygon closes there.
 */
public interface GeneralPath {

  /**
   * Starts a new sub-path at the given point.
   */
  void moveTo(double aX, double aY, double aZ);

  /**
   * Adds a point to the current sub-path; a point that repeats the last one is left out.
   */
  void lineTo(double aX, double aY, double aZ);

  /**
   * Adds a point to the current sub-path, as {@link #lineTo} does.
   *
   * @return whether the point was added (false if it repeats the last one)
   */
  boolean addPoint(double aX, double aY, double aZ);

  /**
   * Marks that the line breaks after the current sub-path.
   */
  void breakLine();

  void breakPolygon();

  /**
   * Marks that the polygon closes after the current sub-path.
   */
  void closePolygon();

  int subPathCount();

  int subPathLength(int aSubPathIndex);

  boolean subPathBreaksLine(int aSubPathIndex);

  boolean subPathBreaksPolygon(int aSubPathIndex);

  boolean subPathClosesPolygon(int aSubPathIndex);

  /**
   * Point indices run from 0 to subPathLength(aSubPathIndex) - 1.
   */
  double getX(int aSubPathIndex, int aPointIndex);

  double getY(int aSubPathIndex, int aPointIndex);

  double getZ(int aSubPathIndex, int aPointIndex);

  /**
   * The number of points over all sub-paths.
   */
  int length();

  /**
   * Declares TLcdNoBoundsException for a path that has no bounds to compute.
   */
  void calculateWorldBoundsSFCT(ILcd3DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException;

  /**
   * For each point of the path, its fraction along the original shape, or null if not known.
   */
  List<Double> getFractions();

  /**
   * Takes one fraction for each point, in the same form that getFractions returns.
   */
  void setFractions(List<Double> aFractions);

  /**
   * Records that the first point of the path could not be computed, so that the path starts
   * after a gap.
   */
  void setStartInvalid(boolean aStartInvalid);

  /**
   * True if the sub-paths are in the order of the shape: a closed shape that starts after a gap
   * does not continue its last sub-path into its first one.
   */
  boolean preservesSubPathOrder();
}
