package com.luciad.internal.geometry2;

import com.luciad.internal.geometry2.matrix.pattern.TLinMatrixPatternContains;
import com.luciad.internal.geometry2.matrix.pattern.TLinMatrixPatternCoveredBy;
import com.luciad.internal.geometry2.matrix.pattern.TLinMatrixPatternCovers;
import com.luciad.internal.geometry2.matrix.pattern.TLinMatrixPatternCrosses;
import com.luciad.internal.geometry2.matrix.pattern.TLinMatrixPatternDisjoint;
import com.luciad.internal.geometry2.matrix.pattern.TLinMatrixPatternEquals;
import com.luciad.internal.geometry2.matrix.pattern.TLinMatrixPatternIntersects;
import com.luciad.internal.geometry2.matrix.pattern.TLinMatrixPatternOverlaps;
import com.luciad.internal.geometry2.matrix.pattern.TLinMatrixPatternTouches;
import com.luciad.internal.geometry2.matrix.pattern.TLinMatrixPatternWithin;

/**
 * Specifies a general intersection matrix pattern for two <code>ILcdShapes</code>.
 */
public interface ILinIntersectionMatrixPattern {
  /**
   * Checks whether a geometry is disjoint from another geometry.
   */
  ILinIntersectionMatrixPattern DISJOINT = new TLinMatrixPatternDisjoint();
  /**
   * Checks whether two geometry objects intersect.
   */
  ILinIntersectionMatrixPattern INTERSECTS = new TLinMatrixPatternIntersects();
  /**
   * Checks whether a geometry contains another geometry.
   */
  ILinIntersectionMatrixPattern CONTAINS = new TLinMatrixPatternContains();
  /**
   * Checks whether a geometry is within another geometry.
   */
  ILinIntersectionMatrixPattern WITHIN = new TLinMatrixPatternWithin();
  /**
   * Checks whether a geometry covers another geometry.
   */
  ILinIntersectionMatrixPattern COVERS = new TLinMatrixPatternCovers();
  /**
   * Checks whether a geometry is covered by another geometry.
   */
  ILinIntersectionMatrixPattern COVEREDBY = new TLinMatrixPatternCoveredBy();
  /**
   * Checks whether two geometry objects touch.
   */
  ILinIntersectionMatrixPattern TOUCHES = new TLinMatrixPatternTouches();
  /**
   * Checks whether two geometry objects cross.
   */
  ILinIntersectionMatrixPattern CROSSES = new TLinMatrixPatternCrosses();
  /**
   * Checks whether two geometry objects overlap.
   */
  ILinIntersectionMatrixPattern OVERLAPS = new TLinMatrixPatternOverlaps();
  /**
   * Checks whether two geometry objects are topologically equal.
   */
  ILinIntersectionMatrixPattern EQUALS = new TLinMatrixPatternEquals();

  /**
   * Returns whether <code>aIntersectionMatrix</code> matches this pattern.
   * @param aIntersectionMatrix <code>ILinIntersectionMatrix</code> as a
   * result of applying {@link ILin2DAdvancedBinaryTopology#computeIntersectionMatrix} to two <code>ILcdShape</code> objects.
   * @return <code>true</code> when <code>aIntersectionMatrix</code> matches, <code>false</code> otherwise.
   */
  boolean matches(ILinIntersectionMatrix aIntersectionMatrix);
}
