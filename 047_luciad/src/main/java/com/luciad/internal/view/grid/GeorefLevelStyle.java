/*
 * Plugs georef levels into the generic GridCache by casting its Object-typed level arguments to
 * GridLevel and delegating to level-specific methods. findLevel classifies a coordinate by the
 * coarsest grid level whose lines pass through it. levelsOverlap compares levels by index.
 * Together they let isInsideLevel tell whether a point sits on lines of a given level in both
 * directions.
 */
package com.luciad.internal.view.grid;

import com.luciad.internal.view.grid.cache.Axis;
import com.luciad.internal.view.grid.cache.GridCache;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.Polygon2D2;
import com.luciad.shape.shape2D.Polyline2D2;

public class GeorefLevelStyle extends GridCache {

  public GeorefLevelStyle( boolean globalCache ) {
    super( globalCache );
  }

  @Override
  protected boolean isInside( double x, double y, Axis axis, Object level ) {
    return isInsideLevel( x, y, axis, (GridLevel) level );
  }

  @Override
  protected double getCellSize( Object guide ) {
    return levelSize( (GridLevel) guide );
  }

  @Override
  protected Polygon2D2 createPolygon(ILcd2DEditablePoint[] shape, ILcdPoint centroid, Object guide ) {
    return createLevelPolygon( shape, centroid, (GridLevel) guide );
  }

  @Override
  protected MutablePoint2D createPoint( double x, double y, Object level ) {
    return createLevelPoint( x, y, (GridLevel) level );
  }

  @Override
  protected Polyline2D2 createLine( Object level, Axis axis, double value ) {
    return createLevelLine( (GridLevel) level, axis, value );
  }

  @Override
  public Object toCoordinate( double v, Axis axis ) {
    return findLevel( v, axis );
  }

  @Override
  public boolean overlaps( Object coord, Object overlap, Axis axis, boolean strictly ) {
    return levelsOverlap( (GridLevel) coord, (GridLevel) overlap, axis, strictly );
  }

  protected GeorefLevelPoint createLevelPoint( double x, double y, GridLevel level ) {
    return new GeorefLevelPoint( x, y, level );
  }

  protected LevelPointLabel createLevelLine( GridLevel level, Axis axis, double value ) {
    return new LevelPointLabel( level, axis, value );
  }

  protected Polygon2D2 createLevelPolygon( ILcd2DEditablePoint[] shape, ILcdPoint representativePoint, GridLevel level ) {
    throw new UnsupportedOperationException();
  }

  /**
   * A null second level always matches. With level1IsGuide set, only identical levels match;
   * otherwise level1 matches when it is as coarse as level2 or coarser (lower or equal index).
   */
  public boolean levelsOverlap( GridLevel level1, GridLevel level2, Axis axis, boolean level1IsGuide ) {
    if ( level2 == null ) {
      return true;
    }
    if ( level1IsGuide ) {
      // only the same level matches
      return level1 == level2;
    }
    else {
      // coarser or equal levels match
      return level1.getIndex() <= level2.getIndex();
    }
  }

  public GridLevel findLevel( double in, Axis axis ) {
    GridLevel[] levels = GridLevel.values();
    // Both the coordinate and every level size are converted to integer counts of finest cells, so
    // divisibility can be tested with % on ints instead of on inexact doubles.
    final int fix = (int) ( 1d / levels[ levels.length - 1 ].getSizeInDegrees() );
    int inInt = roundHalfUp( in * fix );
    // Levels are scanned coarsest first, so the first divisor wins: 30.0 is a multiple of 15
    // degrees and returns SQUARES_15_DEGREES, while 31.0 returns SQUARES_1_DEGREE. The final
    // return covers a scan that finds no match.
    for ( int i = 0; i < levels.length; i++ ) {
      GridLevel level = levels[ i ];
      if ( inInt % roundHalfUp( level.getSizeInDegrees() * fix ) == 0 ) {
        return level;
      }
    }
    return levels[ levels.length - 1 ];

  }

  /**
   * Rounds half-up, such that -1.5 goes to -1.
   *
   * @param d the number to round half-up
   * @return the half-up rounded number
   */
  public static int roundHalfUp( double d ) {
    // Shifts by 0.5 and then floors. The cast truncates toward zero, so negative non-integers are
    // decremented. Example: -1.5 gives -1.0 and stays -1; -1.2 gives -0.7, casts to 0 and becomes
    // -1.
    d += 0.5;
    int i = (int) d;
    return d >= 0 || d == i ? i : i - 1;
  }

  protected boolean isInsideLevel( double x, double y, Axis axis, GridLevel level ) {
    // The y coordinate is classified on the opposite axis. The point is inside only when both its
    // x and its y lie on lines at least as coarse as the requested level.
    Axis overlapAxis = Axis.opposite( axis );
    return levelsOverlap( findLevel( y, overlapAxis ), level, overlapAxis, false ) && levelsOverlap( findLevel( x, axis ), level,
                                                                                                     axis,
                                                                                                     false );
  }

  protected double levelSize( GridLevel level ) {
    return level.getSizeInDegrees();
  }

}
