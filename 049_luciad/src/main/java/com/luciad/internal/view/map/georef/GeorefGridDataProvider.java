/*
 * Produces the line geometry of a georef grid for an adaptive map layer. The style support turns
 * the view's scale in meters into a scale-range info. getScaleRangeIdentifier exposes that info,
 * and calculateData expects it back together with a list of bounds. createGridData starts at the
 * finest visible body level and moves toward coarser levels; for each one it snaps a bounds to a
 * grid with alignBounds, checks the segment budget with exceedsLineLimit and adds subdivided lines
 * with addGridLines, all into one TLinGeorefGridData. The bounds passed between these helpers are
 * in integer multiples of the last level's cell size, not in degrees.
 */
package com.luciad.internal.view.map.georef;

import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.internal.view.ILinViewContext;
import com.luciad.internal.view.map.adaptive.ALinAdaptiveDataProvider;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.adaptive.TLinScaleRangeInfo;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class GeorefGridDataProvider extends ALinAdaptiveDataProvider {

  /**
   * Upper limit on the number of segments one level may add; exceedsLineLimit compares its count
   * against this value.
   */
  private final static int MAX_LINE_COUNT = 100000;
  /**
   * Coordinates are rounded to multiples of this before the validity check and before segments are
   * built, so a value reached by different arithmetic compares exactly.
   */
  private final static double PRECISION = 1e-12;
  /**
   * Passed unchanged to each TLinGeorefGridData that createGridData creates.
   */
  private final boolean cacheGeometry;
  private final ILcdModelReference modelReference;
  /**
   * The whole world in lon-lat: longitude -180..180 and latitude -90..90.
   */
  private final ILcdBounds fBounds = new TLcdLonLatBounds( -180, -90, 360, 180 );

  private final TLinScaleBasedStyleSupport<TLinGeorefGridStyleProviderUtil.GridType, ?> styleSupport;

  public GeorefGridDataProvider( TLinScaleBasedStyleSupport<TLinGeorefGridStyleProviderUtil.GridType, ?> aStyleSupport,
                                 ILcdModelReference aModelReference, boolean aCacheGeometry ) {
    styleSupport = aStyleSupport;
    modelReference = aModelReference;
    cacheGeometry = aCacheGeometry;
  }

  @Override
  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  /**
   * Measures the view's scale in meters and lets the style support decide which grid types are
   * visible; the same result serves as the scale-range identifier.
   */
  public TLinScaleRangeInfo<TLinGeorefGridStyleProviderUtil.GridType> getScaleRangeInfo( ILinViewContext aViewContext ) {
    return styleSupport.getScaleRangeInfo( TLinGeodeticGridReferenceUtil.getScaleInMeters( aViewContext ) );
  }

  /**
   * Four level-of-detail bounds are requested, but createGridData uses at most smallest visible
   * level plus one of them.
   */
  @Override
  public int getLODBoundsCount( ILinViewContext aViewContext ) {
    return 4;
  }

  /**
   * Data is recomputed for any bounds and any view context.
   */
  @Override
  public boolean shouldCalculateData( ILcdBounds aGeodeticBounds, ILinViewContext aViewContext ) {
    return true;
  }

  /**
   * Returns an empty list when there is no zone, no bounds or no visible body level; otherwise it
   * returns a single TLinGeorefGridData. Bounds are taken in order: index i serves level
   * smallestLevel - i, so the first bounds belongs to the finest visible level.
   */
  public Collection<Object> createGridData( TLinScaleRangeInfo<TLinGeorefGridStyleProviderUtil.GridType> aZone, List<ILcdBounds> aBounds, ILinViewContext aContext ) {
    if ( aZone == null ) {
      return Collections.emptyList();
    }

    int boundsCount = aBounds.size();
    if ( boundsCount == 0 ) {
      return Collections.emptyList();
    }

    // Find smallest grid level
    int smallestLevel;
    // Checked from finest to coarsest, so the first visible body type wins; label and overlay
    // visibility play no part here.
    if ( aZone.isVisible( TLinGeorefGridStyleProviderUtil.BODY_1_OVER_10000_MINUTES ) ) {
      smallestLevel = TLinGeorefGridStyleProviderUtil.BODY_1_OVER_10000_MINUTES.getGeorefLevel().getGridLevel();
    }
    else if ( aZone.isVisible( TLinGeorefGridStyleProviderUtil.BODY_1_OVER_1000_MINUTES ) ) {
      smallestLevel = TLinGeorefGridStyleProviderUtil.BODY_1_OVER_1000_MINUTES.getGeorefLevel().getGridLevel();
    }
    else if ( aZone.isVisible( TLinGeorefGridStyleProviderUtil.BODY_1_OVER_100_MINUTES ) ) {
      smallestLevel = TLinGeorefGridStyleProviderUtil.BODY_1_OVER_100_MINUTES.getGeorefLevel().getGridLevel();
    }
    else if ( aZone.isVisible( TLinGeorefGridStyleProviderUtil.BODY_1_OVER_10_MINUTES ) ) {
      smallestLevel = TLinGeorefGridStyleProviderUtil.BODY_1_OVER_10_MINUTES.getGeorefLevel().getGridLevel();
    }
    else if ( aZone.isVisible( TLinGeorefGridStyleProviderUtil.BODY_1_MINUTE ) ) {
      smallestLevel = TLinGeorefGridStyleProviderUtil.BODY_1_MINUTE.getGeorefLevel().getGridLevel();
    }
    else if ( aZone.isVisible( TLinGeorefGridStyleProviderUtil.BODY_10_MINUTES ) ) {
      smallestLevel = TLinGeorefGridStyleProviderUtil.BODY_10_MINUTES.getGeorefLevel().getGridLevel();
    }
    else if ( aZone.isVisible( TLinGeorefGridStyleProviderUtil.BODY_1_DEGREE ) ) {
      smallestLevel = TLinGeorefGridStyleProviderUtil.BODY_1_DEGREE.getGeorefLevel().getGridLevel();
    }
    else if ( aZone.isVisible( TLinGeorefGridStyleProviderUtil.BODY_15_DEGREES ) ) {
      smallestLevel = TLinGeorefGridStyleProviderUtil.BODY_15_DEGREES.getGeorefLevel().getGridLevel();
    }
    else {
      return Collections.emptyList();
    }

    TLinGeorefGridData gridData = new TLinGeorefGridData( cacheGeometry );

    // Process each bounds
    int possibleLevels = smallestLevel + 1;
    // The grid level is used directly as an index into ELinGeorefLevel.values(). Example: smallest
    // level 2 with four bounds gives count 3 and processes levels 2, 1 and 0.
    int count = Math.min( boundsCount, possibleLevels );
    for ( int i = 0; i < count; i++ ) {
      int currentLevelIndex = smallestLevel - i;
      ELinGeorefLevel currentLevel = ELinGeorefLevel.values()[currentLevelIndex];
      // Clamped so that level 0 uses itself as the next level instead of index -1.
      int nextLevelIndex = Math.max( 0, currentLevelIndex - 1 );
      ELinGeorefLevel nextLevel = ELinGeorefLevel.values()[nextLevelIndex];

      // Every iteration except the last adds only lines of its own level; the last one passes
      // false to the validity check.
      boolean onlyCurrentGridLevel = true;

      // Find bounds for current level
      ILcdBounds bounds;
      // The last iteration aligns on its own grid. When its level is the last enum constant, which
      // happens only if count is 1, it reads the second bounds if there is one.
      if ( i == count - 1 ) {
        onlyCurrentGridLevel = false;

        // The current grid has the smallest view grid level
        if ( currentLevelIndex == ELinGeorefLevel.values().length - 1 ) {
          // Take the next bounds and align them on the current grid
          bounds = alignBounds( aBounds.get( Math.min( i + 1, boundsCount - 1 ) ), currentLevel );
        }
        else {
          // Align the current bounds on the current grid
          bounds = alignBounds( aBounds.get( i ), currentLevel );
        }
      }
      else {
        // Align the current bounds on the next grid
        // --> We calculate which grid lines will be included, but only draw grid lines for current level
        bounds = alignBounds( aBounds.get( i ), nextLevel );
      }

      // Don't draw more than MAX_LINE_COUNT lines, but try to at least do something
      if ( exceedsLineLimit( bounds, currentLevel ) ) {
        // Over the limit, earlier iterations skip their level entirely. The last one steps to
        // coarser levels until one fits, and falls back to 15-degree squares even if that level
        // still exceeds the limit.
        if ( i == count - 1 ) {
          ELinGeorefLevel previousLevel = TLinGeorefGridStyleProviderUtil.getPreviousLevel( currentLevel );
          while ( previousLevel != null && exceedsLineLimit( bounds, previousLevel ) ) {
            previousLevel = TLinGeorefGridStyleProviderUtil.getPreviousLevel( previousLevel );
          }
          if ( previousLevel == null ) {
            previousLevel = ELinGeorefLevel.SQUARES_15_DEGREES;
          }
          addGridLines( bounds, previousLevel, onlyCurrentGridLevel, gridData );
        }
      }
      else {
        addGridLines( bounds, currentLevel, onlyCurrentGridLevel, gridData );
      }
    }

    return Collections.<Object>singletonList( gridData );
  }

  /**
   * Counts the segments addGridLines would create: lonSteps + 1 vertical lines split into latSteps
   * pieces each, plus latSteps + 1 horizontal lines split into lonSteps pieces each. Example: 3
   * longitude steps and 2 latitude steps give 4*2 + 3*3 = 17. Longs keep large counts from
   * overflowing.
   */
  private static boolean exceedsLineLimit( ILcdBounds aBounds, ELinGeorefLevel aLevel ) {
    // The reciprocal of the last level's cell size in degrees, truncated to int, sets the integer
    // unit that alignBounds and addGridLines share; a 0.25-degree cell would give 4.
    int multiplier = (int) (1 / ELinGeorefLevel.values()[ELinGeorefLevel.values().length - 1].getDegrees());

    // Cell size of aLevel in those integer units.
    double delta = TLinGeorefGridData.fastRound( aLevel.getDegrees() * multiplier );

    long startLatStep = (long) Math.floor( aBounds.getLocation().getY() / delta );
    long stopLatStep = (long) Math.ceil( (aBounds.getLocation().getY() + aBounds.getHeight()) / delta );
    long startLonStep = (long) Math.floor( aBounds.getLocation().getX() / delta );
    long stopLonStep = (long) Math.ceil( (aBounds.getLocation().getX() + aBounds.getWidth()) / delta );

    // Get total number of vertical and horizontal lines
    long lineCount = (stopLonStep - startLonStep + 1) * (stopLatStep - startLatStep) + (stopLatStep - startLatStep + 1) * (stopLonStep - startLonStep);
    return lineCount > MAX_LINE_COUNT;
  }

  /**
   * aBounds must be in scaled units, as returned by alignBounds; step indices are turned back into
   * degrees by dividing by multiplier.
   */
  private static void addGridLines( ILcdBounds aBounds, ELinGeorefLevel aLevel, boolean aOnlyCurrentGridLevel, TLinGeorefGridData aGridDataSFCT ) {
    int multiplier = (int) (1 / ELinGeorefLevel.values()[ELinGeorefLevel.values().length - 1].getDegrees());

    double delta = TLinGeorefGridData.fastRound( aLevel.getDegrees() * multiplier );

    int startLatStep = (int) Math.floor( aBounds.getLocation().getY() / delta );
    int stopLatStep = (int) Math.ceil( (aBounds.getLocation().getY() + aBounds.getHeight()) / delta );
    int startLonStep = (int) Math.floor( aBounds.getLocation().getX() / delta );
    int stopLonStep = (int) Math.ceil( (aBounds.getLocation().getX() + aBounds.getWidth()) / delta );

    // Make sure the subdivided lines are exactly the same for the visible lines
    double startLat = Math.max( -90, startLatStep * delta / (double) multiplier );
    double stopLat = Math.min( 90, stopLatStep * delta / (double) multiplier );
    double startLon = startLonStep * delta / (double) multiplier;
    double stopLon = stopLonStep * delta / (double) multiplier;

    double lat, lon;
    for ( int s = startLatStep; s <= stopLatStep; s++ ) {
      lat = Math.max( -90, Math.min( 90, s * delta / (double) multiplier ) );
      lat = Math.round( lat / PRECISION ) * PRECISION;

      // Add horizontal line if it should be drawn
      if ( isValidGridLine( lat, aLevel, aOnlyCurrentGridLevel, aGridDataSFCT ) ) {
        // One segment per longitude step, so the vertices of the horizontal line fall on the
        // vertical line positions.
        addSubdividedLine( startLon, lat, stopLon, lat, stopLonStep - startLonStep, aGridDataSFCT );
      }
    }

    for ( int s = startLonStep; s <= stopLonStep; s++ ) {
      lon = s * delta / (double) multiplier;

      // Add vertical line if it should be drawn
      lon = Math.round( lon / PRECISION ) * PRECISION;
      if ( isValidGridLine( lon, aLevel, aOnlyCurrentGridLevel, aGridDataSFCT ) ) {
        addSubdividedLine( lon, startLat, lon, stopLat, stopLatStep - startLatStep, aGridDataSFCT );
      }

      // If this grid line is at -180 or 180, also add the opposite grid line.
      // Don't add it if there are already lines at the bounds itself, filter them out here
      if ( Math.abs( lon ) == 180 && s != startLonStep && s != stopLonStep ) {
        lon = -lon;
        if ( isValidGridLine( lon, aLevel, aOnlyCurrentGridLevel, aGridDataSFCT ) ) {
          addSubdividedLine( lon, startLat, lon, stopLat, stopLatStep - startLatStep, aGridDataSFCT );
        }
      }
    }
  }

  /**
   * Asks the grid data which level aDegrees lies on, then asks whether that level is accepted for
   * aLevel under the only-current flag.
   */
  private static boolean isValidGridLine( double aDegrees, ELinGeorefLevel aLevel, boolean aOnlyCurrentGridLevel, TLinGeorefGridData aGridData ) {
    int gridLevel = aGridData.getGridLevel( aDegrees );
    return aGridData.isValidGridLineLevel( gridLevel, aLevel.getGridLevel(), aOnlyCurrentGridLevel );
  }

  /**
   * Splits the line into aSteps equal segments; the last segment ends exactly on the given end
   * point, so accumulated rounding leaves no gap. With aSteps of zero the loop never runs and
   * nothing is added.
   */
  private static void addSubdividedLine( double aLon1, double aLat1, double aLon2, double aLat2, int aSteps, TLinGeorefGridData aGridDataSFCT ) {
    double lonIncrement = (aLon2 - aLon1) / (double) aSteps;
    double latIncrement = (aLat2 - aLat1) / (double) aSteps;
    double lon1 = aLon1, lat1 = aLat1;

    for ( int i = 0; i < aSteps; i++ ) {
      double lon2 = i == aSteps - 1 ? aLon2 : lon1 + lonIncrement;
      double lat2 = i == aSteps - 1 ? aLat2 : lat1 + latIncrement;

      aGridDataSFCT.addGridSegment( lon1, lat1, lon2, lat2 );

      lon1 = lon2;
      lat1 = lat2;
    }
  }

  /**
   * Scales aBounds by multiplier, rounds to integers and widens the result outward to multiples of
   * aLevel's cell size; the result is in scaled units, not degrees. Example with multiplier 4 and
   * a 1-degree level (4 units): x -10.3 becomes -41 and is floored to -44, and an x + w of -31 is
   * ceiled to -28, giving width 16.
   */
  private static ILcdBounds alignBounds( ILcdBounds aBounds, ELinGeorefLevel aLevel ) {
    int multiplier = (int) (1 / ELinGeorefLevel.values()[ELinGeorefLevel.values().length - 1].getDegrees());
    ILcd2DEditableBounds newBounds = new TLcdXYBounds();

    double x = TLinGeorefGridData.fastRound( aBounds.getLocation().getX() * multiplier );
    double y = TLinGeorefGridData.fastRound( aBounds.getLocation().getY() * multiplier );
    double w = TLinGeorefGridData.fastRound( aBounds.getWidth() * multiplier );
    double h = TLinGeorefGridData.fastRound( aBounds.getHeight() * multiplier );
    int degrees = TLinGeorefGridData.fastRound( aLevel.getDegrees() * multiplier );

    double x1 = Math.floor( x / degrees ) * degrees;
    double y1 = Math.floor( y / degrees ) * degrees;
    double x2 = Math.ceil( (x + w) / degrees ) * degrees;
    double y2 = Math.ceil( (y + h) / degrees ) * degrees;

    newBounds.move2D( x1, y1 );
    newBounds.setWidth( x2 - x1 );
    newBounds.setHeight( y2 - y1 );

    return newBounds;
  }

  @Override
  public Collection calculateData( Object aScaleRangeIdentifier, List aBounds, ILinViewContext aContext ) {
    // The identifier must be the TLinScaleRangeInfo built by getScaleRangeIdentifier; any other
    // object fails the cast.
    return createGridData( (TLinScaleRangeInfo) aScaleRangeIdentifier, aBounds, aContext );
  }

  @Override
  public Object getScaleRangeIdentifier( ILinViewContext aViewContext ) {
    return getScaleRangeInfo( aViewContext );
  }
}
