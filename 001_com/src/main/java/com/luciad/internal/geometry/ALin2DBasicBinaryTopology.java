package com.luciad.internal.geometry;

import com.luciad.shape.ILcdShape;

/**
 * Base class with basic methods to calculate the boolean matrix of two elements.
 */
public abstract class ALin2DBasicBinaryTopology {

  /**
   * From a topological relation R, returns the transposed.
   *
   * @param aRelation the relation.
   * @return the transposed relation.
   * @throws IllegalArgumentException if no symmetrical relation is known for the given relation.
   */
  public static int symRel( int aRelation ) throws IllegalArgumentException {
    // 1 and 65 are their own transpose, 17 and 33 are each other's transpose
    switch ( aRelation ) {
    case 1:
      return 1;

    // Transposing swaps the roles of the two shapes, so 17 and 33 map onto each other and applying
    // symRel twice gives back the input.
    case 17:
      return 33;

    case 33:
      return 17;

    case 65:
      return 65;

    // Only relations 1, 17, 33 and 65 have a known transpose; every other code fails instead of
    // being returned unchanged, so adding a relation code means adding its transpose here.
    default:
      throw new IllegalArgumentException(
          "Don't know a symmetrical relation for " + aRelation + "." );
    }
  }

  /**
   * Checks for a specific binary condition of two shapes.
   *
   * @param aS1       a shape of the first set.
   * @param aS2       a shape of the second set.
   * @param aRelation the binary relation that the 2 shapes have to verify.
   * @return true if the binary relation is verified.
   */
  public abstract boolean checkTopology( ILcdShape aS1, ILcdShape aS2, int aRelation )
      throws IllegalArgumentException;


  /**
   * Returns a line which compose the intersection between two simple features, of dimension 1 or 2.
   *
   * @param aS1                      the first simple feature.
   * @param aS2                      the second simple feature.
   * @param aIntersectionPointsToFill the ILinPointList of intersection points.
   * @param aAlsoComputeCrossingPoints true if crossing or touching points have to be computed.
   * @return boolean depending on the crossing of the elements.
   */
  public abstract boolean lineIntersectionSFCT(
      ILcdShape aS1, ILcdShape aS2, ILinPointList aIntersectionPointsToFill, boolean aAlsoComputeCrossingPoints );

  /**
   * The exception is returned, not thrown, so callers write "throw
   * createIllegalArgumentException(...)"; both shapes must be non-null because their class names
   * go into the message.
   */
  protected IllegalArgumentException createIllegalArgumentException( ILcdShape aS1, ILcdShape aS2 ) {
    return new IllegalArgumentException(
        "Topology operation not supported for this combination of shapes (" + aS1.getClass().getName() +
        "," + aS2.getClass().getName() + ")" );
  }


}
