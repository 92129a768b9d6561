/*
 * Defines four relation codes and the contract for subclasses that test a relation between two
 * shapes or write their line intersections into an ILinPointList, plus helpers to flip a relation
 * and build an unsupported-pair error.
 */
package com.luciad.internal.geometry;

import com.luciad.shape.ILcdShape;

public abstract class ALin2DBasicBinaryTopology {

  /**
   * Each code after INTERACT adds one distinct bit (16, 32, 64) to it, so every code has bit 1
   * set.
   */
  public static final int INTERACT = 1;
  public static final int CONTAIN = 17;
  public static final int INSIDE = 33;
  public static final int LINE_INTERSECT = 65;


  /**
   * Computes the symmetrical relation of a given relation.
   *
   * @param aRelation the relation (INTERACT, CONTAIN,INSIDE,LINE_INTERSECT)
   * @return the symmetrical relation
   * @throws IllegalArgumentException if the relation is unknown
   */
  public static int symRel(int aRelation) throws IllegalArgumentException {
    // Swapping operands swaps CONTAIN and INSIDE, e.g. 17 gives 33; any other value throws.
    switch (aRelation) {
    case INTERACT:
      return INTERACT;
    case CONTAIN:
      return INSIDE;
    case INSIDE:
      return CONTAIN;
    case LINE_INTERSECT:
      return LINE_INTERSECT;
    default:
      throw new IllegalArgumentException("Don't know a symmetrical relation for " + aRelation + ".");
    }
  }

  public abstract boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) throws IllegalArgumentException;


  public abstract boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aResult, boolean aAllowIntersections);

  /**
   * Returned rather than thrown, so the caller writes the throw.
   */
  protected IllegalArgumentException createIllegalArgumentException(ILcdShape aS1, ILcdShape aS2) {
    return new IllegalArgumentException("Topology operation not supported for this combination of shapes "
                                        + "(" + aS1.getClass().getName() + "," + aS2.getClass().getName() + ")");
  }
}
