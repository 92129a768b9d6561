/*
 * Classifies mesh edges as manifold or as one of several border kinds.
 */
package com.luciad.internal.border;

/**
 * Type defining different kinds of Edges in Structs.
 */
public enum EdgeType {

  MANIFOLD, BORDER, BORDER_OVER_QUALIFIED, BORDER_UNDER_QUALIFIED, BORDER_DOUBLE_QUALIFIED, BORDER_SMALL_PART, BORDER_HOLE, BORDER_TILE;

  public static boolean isBorderOrManifold( EdgeType type2 ) {
    return BORDER.equals( type2 ) || MANIFOLD.equals( type2 );
  }

  /**
   * True for BORDER, BORDER_TILE and the three qualified variants; BORDER_SMALL_PART and
   * BORDER_HOLE give false.
   */
  public static boolean isBorderLike( EdgeType type2 ) {
    return BORDER.equals( type2 ) || BORDER_TILE.equals( type2 ) || BORDER_OVER_QUALIFIED.equals( type2 ) || BORDER_UNDER_QUALIFIED.equals( type2 ) || BORDER_DOUBLE_QUALIFIED
            .equals( type2 );
  }

  public static boolean isBorderTile( EdgeType type2 ) {
    return BORDER_TILE.equals( type2 );
  }
}
