package com.luciad.view.map;

import com.luciad.internal.view.grid.cache.Axis;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;

/**
 * Enumerates the types of grid lines to which a style change applies.
 */
public enum StyleKind {
  /**
   * Affect styling for X-axis grid lines.
   */
  X( Axis.X ),
  /**
   * Affect styling for Y-axis grid lines.
   */
  Y( Axis.Y );
  private final Axis styleType;

  private StyleKind(Axis aStyleType) {
    styleType = aStyleType;
  }

  private Axis getStyleType() {
    return styleType;
  }

  /**
   * An empty set yields an empty collection, which StyleBuilder treats as no axis at all, not as
   * all axes.
   */
  static Collection<Axis> toStyleTypes(EnumSet<StyleKind> aTypes) {
    Collection<Axis> styleTypes = new HashSet<Axis>();

    for ( StyleKind type : aTypes ) {
      styleTypes.add( type.getStyleType() );
    }

    return styleTypes;
  }
}
