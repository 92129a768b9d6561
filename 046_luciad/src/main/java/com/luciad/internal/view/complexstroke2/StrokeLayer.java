/*
 * Gathers the strokes of one layer into three groups: infos keyed by location, a list of regular
 * infos and a single fallback info. Each size query scans all three groups and keeps the largest
 * value, or the smallest for getMinExtent, starting from 0. appendShaderCode writes the located
 * infos first, then the regular infos, then the fallback. copy duplicates the infos but shares
 * their strokes, while transform rebuilds every stroke through the engine.
 */
package com.luciad.internal.view.complexstroke2;

import com.luciad.internal.view.lightspeed.style.complexstroke.StrokeParameter;
import com.luciad.internal.view.lightspeed.style.complexstroke.StrokeMethod;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.StrokeType;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;

/**
 * A layer of strokes. {@link StrokeInfo} instances are used to store per-stroke data, and these will be translated
 * to shader instructions.
 */
class StrokeLayer implements ILcdCloneable {

  /**
   * Holds at most one info per location, because addStroke appends only when findInfo finds no
   * match. Insertion order matters: it sets shader order, and the last entry is treated as the
   * outer lower zone.
   */
  private List<StrokeInfo> strokeInfos = new ArrayList<>();
  /**
   * Duplicates are allowed here: addRegular always appends, even for a location already present.
   * The first entry is treated as the outer upper zone and the last as the outer lower zone.
   */
  private List<StrokeInfo> regularInfos = new ArrayList<>();
  /**
   * Null means the layer has no fallback.
   */
  private StrokeInfo fallbackInfo;

  /**
   * Add a ALspComplexStroke to this layer
   *
   * @param aLocation    the location of where the ALspComplexStroke should be drawn
   * @param aStrokeType  the type of the ALspComplexStroke
   * @param aCustomStyle the stroke to add
   */
  public void addStroke( double aLocation, StrokeType aStrokeType, ALspComplexStroke aCustomStyle ) {

    // Iterate StrokeInfo instances and see if the incoming stroke fits
    StrokeInfo strokeInfo = findInfo( aLocation );

    // Found a stroke info which should be merged with the incoming ALspComplexStroke?
    if ( strokeInfo != null ) {
      // The enum text is the key inside StrokeInfo. A second stroke of the same type at this
      // location is merged with the first; strokes of other types sit beside it under their own
      // keys.
      String type = aStrokeType.toString();
      strokeInfo.addStroke( type, aCustomStyle );
    } else { // Didn't find one?
      // Neither regular nor fallback, so StrokeInfo treats this info as a zone stroke made of
      // START, CENTER and END parts.
      StrokeInfo newStrokeInfo = new StrokeInfo( aLocation, false, false );
      String type = aStrokeType.toString();
      newStrokeInfo.addStroke( type, aCustomStyle );
      strokeInfos.add( newStrokeInfo );
    }
  }

  /**
   * Linear scan with exact Double.compare equality, so 0.5 and 0.5000001 get separate infos. 0.0
   * and -0.0 also differ, while NaN matches NaN. Returns the first match or null.
   */
  private StrokeInfo findInfo( double aLocation ) {
    StrokeInfo strokeInfo = null;
    for ( int i = 0, strokeInfosSize = strokeInfos.size(); i < strokeInfosSize; i++ ) {
      StrokeInfo info = strokeInfos.get( i );
      if ( info.isAtLocation( aLocation ) ) {
        strokeInfo = info;
        break;
      }
    }
    return strokeInfo;
  }

  /**
   * Add a regular stroke.
   *
   * @param aLocation          the location of where the ALspComplexStroke should be drawn
   * @param aAccumulatedStroke the accumulated stroke
   */
  public void addRegular( double aLocation, ALspComplexStroke aAccumulatedStroke ) {

    // Create a regular stroke info
    boolean regular = true;
    boolean fallback = false;
    StrokeInfo regularStrokeInfo = new StrokeInfo( aLocation, regular, fallback );
    // The key must be "REGULAR", because StrokeInfo.appendShaderCode looks it up under that name
    // for regular infos. If it is missing, that method throws IllegalStateException.
    regularStrokeInfo.addStroke( "REGULAR", aAccumulatedStroke );

    // Add it to the list of regular strokes
    regularInfos.add( regularStrokeInfo );

  }

  public void setFallback( double aLocation, ALspComplexStroke aAccumulatedStroke ) {

    // Create a fallback stroke info
    boolean regular = false;
    boolean fallback = true;
    StrokeInfo fallbackStrokeInfo = new StrokeInfo( aLocation, regular, fallback );
    // StrokeInfo.appendShaderCode reads fallback infos under the key "FALLBACK" and throws
    // IllegalStateException if nothing is stored there.
    fallbackStrokeInfo.addStroke( "FALLBACK", aAccumulatedStroke );

    // Replaces any earlier fallback, so only the most recent call counts.
    fallbackInfo = fallbackStrokeInfo;
  }


  public boolean hasInfos() {
    return !strokeInfos.isEmpty();
  }

  public boolean hasRegularInfos() {
    return !regularInfos.isEmpty();
  }

  public boolean hasFallback() {
    return fallbackInfo != null;
  }

  /**
   * True only when all three groups are empty; hasInfos checks the located infos alone.
   */
  public boolean isEmpty() {
    return strokeInfos.isEmpty() && regularInfos.isEmpty() && fallbackInfo == null;
  }

  /**
   * Because maxSize starts at 0, an empty layer returns 0 and so does one whose infos all report
   * negative values. For example, infos reporting 3 and 5 with a fallback of 4 give 5.
   */
  public double getPositiveExtent( double aPixelsPerRadian ) {
    double maxSize = 0;
    for ( int i = 0, strokeInfosSize = strokeInfos.size(); i < strokeInfosSize; i++ ) {
      StrokeInfo info = strokeInfos.get( i );
      maxSize = Math.max( maxSize, info.getPositiveExtent( aPixelsPerRadian ) );
    }
    for ( int i = 0, strokeInfosSize = regularInfos.size(); i < strokeInfosSize; i++ ) {
      StrokeInfo info = regularInfos.get( i );
      maxSize = Math.max( maxSize, info.getPositiveExtent( aPixelsPerRadian ) );
    }
    if ( fallbackInfo != null ) {
      maxSize = Math.max( maxSize, fallbackInfo.getPositiveExtent( aPixelsPerRadian ) );
    }
    return maxSize;
  }

  /**
   * Same maximum over all three groups; StrokeInfo returns an absolute value here, so the result
   * is never negative.
   */
  public double getNegativeExtent( double aPixelsPerRadian ) {
    double maxSize = 0;
    for ( int i = 0, strokeInfosSize = strokeInfos.size(); i < strokeInfosSize; i++ ) {
      StrokeInfo info = strokeInfos.get( i );
      maxSize = Math.max( maxSize, info.getNegativeExtent( aPixelsPerRadian ) );
    }
    for ( int i = 0, strokeInfosSize = regularInfos.size(); i < strokeInfosSize; i++ ) {
      StrokeInfo info = regularInfos.get( i );
      maxSize = Math.max( maxSize, info.getNegativeExtent( aPixelsPerRadian ) );
    }
    if ( fallbackInfo != null ) {
      maxSize = Math.max( maxSize, fallbackInfo.getNegativeExtent( aPixelsPerRadian ) );
    }
    return maxSize;
  }

  /**
   * Maximum over located, regular and fallback infos. Only located infos at location 1 add an
   * upper-zone part inside StrokeInfo.
   */
  public double getPositiveOffset( double aPixelsPerRadian ) {
    double maxOffset = 0;
    for ( int i = 0, strokeInfosSize = strokeInfos.size(); i < strokeInfosSize; i++ ) {
      StrokeInfo info = strokeInfos.get( i );
      maxOffset = Math.max( maxOffset, info.getPositiveOffset( aPixelsPerRadian ) );
    }
    for ( int i = 0, strokeInfosSize = regularInfos.size(); i < strokeInfosSize; i++ ) {
      StrokeInfo info = regularInfos.get( i );
      maxOffset = Math.max( maxOffset, info.getPositiveOffset( aPixelsPerRadian ) );
    }
    if ( fallbackInfo != null ) {
      maxOffset = Math.max( maxOffset, fallbackInfo.getPositiveOffset( aPixelsPerRadian ) );
    }
    return maxOffset;
  }

  /**
   * StrokeInfo clamps each value to at least 0, so with the 0 start the layer result is 0 or more.
   */
  public double getNegativeOffset( double aPixelsPerRadian ) {
    double maxOffset = 0;
    for ( int i = 0, strokeInfosSize = strokeInfos.size(); i < strokeInfosSize; i++ ) {
      StrokeInfo info = strokeInfos.get( i );
      maxOffset = Math.max( maxOffset, info.getNegativeOffset( aPixelsPerRadian ) );
    }
    for ( int i = 0, strokeInfosSize = regularInfos.size(); i < strokeInfosSize; i++ ) {
      StrokeInfo info = regularInfos.get( i );
      maxOffset = Math.max( maxOffset, info.getNegativeOffset( aPixelsPerRadian ) );
    }
    if ( fallbackInfo != null ) {
      maxOffset = Math.max( maxOffset, fallbackInfo.getNegativeOffset( aPixelsPerRadian ) );
    }
    return maxOffset;
  }

  /**
   * Starting at 0 means a layer whose upper extents are all negative still returns 0.
   */
  public double getMaxExtent( double aPixelsPerRadian ) {
    double maxExtent = 0;
    for ( int i = 0, strokeInfosSize = strokeInfos.size(); i < strokeInfosSize; i++ ) {
      StrokeInfo info = strokeInfos.get( i );
      maxExtent = Math.max( maxExtent, info.getMaxExtent( aPixelsPerRadian ) );
    }
    for ( int i = 0, strokeInfosSize = regularInfos.size(); i < strokeInfosSize; i++ ) {
      StrokeInfo info = regularInfos.get( i );
      maxExtent = Math.max( maxExtent, info.getMaxExtent( aPixelsPerRadian ) );
    }
    if ( fallbackInfo != null ) {
      maxExtent = Math.max( maxExtent, fallbackInfo.getMaxExtent( aPixelsPerRadian ) );
    }
    return maxExtent;
  }

  /**
   * Starts at 0 and keeps the minimum, so the result is never above 0. For example, lower extents
   * of -2 and -7 give -7, while all-positive extents give 0.
   */
  public double getMinExtent( double aPixelsPerRadian ) {
    double minExtent = 0;
    for ( int i = 0, strokeInfosSize = strokeInfos.size(); i < strokeInfosSize; i++ ) {
      StrokeInfo info = strokeInfos.get( i );
      minExtent = Math.min( minExtent, info.getMinExtent( aPixelsPerRadian ) );
    }
    for ( int i = 0, strokeInfosSize = regularInfos.size(); i < strokeInfosSize; i++ ) {
      StrokeInfo info = regularInfos.get( i );
      minExtent = Math.min( minExtent, info.getMinExtent( aPixelsPerRadian ) );
    }
    if ( fallbackInfo != null ) {
      minExtent = Math.min( minExtent, fallbackInfo.getMinExtent( aPixelsPerRadian ) );
    }
    return minExtent;
  }

  /**
   * Returns at the first info with a stroke of non-zero width; StrokeInfo measures that width at 1
   * pixel per radian.
   */
  public boolean hasVisibleStroke() {
    for ( int i = 0, strokeInfosSize = strokeInfos.size(); i < strokeInfosSize; i++ ) {
      StrokeInfo info = strokeInfos.get( i );
      if ( info.hasVisibleStroke() ) {
        return true;
      }
    }
    for ( int i = 0, strokeInfosSize = regularInfos.size(); i < strokeInfosSize; i++ ) {
      StrokeInfo info = regularInfos.get( i );
      if ( info.hasVisibleStroke() ) {
        return true;
      }
    }
    if ( fallbackInfo != null ) {
      if ( fallbackInfo.hasVisibleStroke() ) {
        return true;
      }
    }
    return false;
  }

  /**
   * aSize is passed on as the indentation level of the generated lines. Each info receives whether
   * the layer has regular infos, whether it is the outer lower zone, whether it is the outer upper
   * zone and whether located infos exist.
   */
  public boolean appendShaderCode( List<String> aLines,
                                   Set<StrokeMethod> aFeatures,
                                   Map<String, SafeIdentifier> aSamplers,
                                   int aSize,
                                   double aPixelsPerRadian,
                                   int[] aHalfSizes ) {
    boolean changed = false;
    // Computed once before the loops, so every info sees the same value. A regular info with this
    // set emits the availableRegular reassignments even when it is the first regular info.
    boolean hasInners = !strokeInfos.isEmpty();
    for ( int i = 0; i < strokeInfos.size(); i++ ) {
      StrokeInfo info = strokeInfos.get( i );
      // The |= keeps calling every info after one has written code; a short-circuit || would drop
      // the code of later infos. Only the last located info gets the outer-lower-zone flag, and
      // none gets the outer-upper-zone flag.
      changed |=
          info.appendShaderCode( aLines, aFeatures, aSamplers, aSize, hasRegularInfos(), i == strokeInfos.size() - 1, false, hasInners, aPixelsPerRadian,
                                 aHalfSizes );
    }
    for ( int i = 0; i < regularInfos.size(); i++ ) {
      StrokeInfo info = regularInfos.get( i );
      // Trace with two regular infos and no located infos: index 0 gets outer upper true and
      // hasInners false, so it emits no availability reassignments; index 1 gets outer upper
      // false, so it emits them.
      changed |= info.appendShaderCode( aLines, aFeatures, aSamplers, aSize, hasRegularInfos(), i == regularInfos.size() - 1, i == 0, hasInners, aPixelsPerRadian,
                                        aHalfSizes );
    }
    if ( fallbackInfo != null ) {
      // The fallback is written after all other infos and always gets outer lower true and outer
      // upper false.
      changed |= fallbackInfo.appendShaderCode( aLines, aFeatures, aSamplers, aSize, hasRegularInfos(), true, false, hasInners, aPixelsPerRadian, aHalfSizes );
    }
    return changed;
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    // List equality depends on order, so two layers that hold the same infos in a different order
    // are not equal.
    if ( !( o instanceof StrokeLayer ) ) {
      return false;
    }

    StrokeLayer that = (StrokeLayer) o;

    if ( !strokeInfos.equals( that.strokeInfos ) ) {
      return false;
    }
    if ( !regularInfos.equals( that.regularInfos ) ) {
      return false;
    }
    if ( fallbackInfo != null
         ? !fallbackInfo.equals( that.fallbackInfo )
         : that.fallbackInfo != null ) {
      return false;
    }

    return true;
  }

  /**
   * Uses the same three fields as equals, in the same order, so equal layers hash alike.
   */
  @Override
  public int hashCode() {
    int result = strokeInfos.hashCode();
    result = 31 * result + regularInfos.hashCode();
    result = 31 * result + ( fallbackInfo != null ? fallbackInfo.hashCode() : 0 );
    return result;
  }

  @Override
  public String toString() {
    return "StrokeLayer{" +
           "RegularStrokeInfoList=" + regularInfos +
           ", FallbackStrokeInfo=" + fallbackInfo +
           ", StrokeInfoList=" + strokeInfos +
           '}';
  }

  /**
   * The lists and StrokeInfo objects are new, but StrokeInfo.copy shares the ALspComplexStroke
   * values, so the strokes themselves stay shared. The checked CloneNotSupportedException is
   * rethrown unchecked.
   */
  public StrokeLayer copy() {
    try {
      StrokeLayer clone = (StrokeLayer) super.clone();
      // super.clone shares the list references, so fresh lists are needed; otherwise adding to the
      // copy would also change the original.
      clone.strokeInfos = new ArrayList<>();
      for ( int i = 0; i < strokeInfos.size(); i++ ) {
        StrokeInfo info = strokeInfos.get( i );
        clone.strokeInfos.add( info.copy() );
      }
      clone.regularInfos = new ArrayList<>();
      for ( int i = 0; i < regularInfos.size(); i++ ) {
        StrokeInfo info = regularInfos.get( i );
        clone.regularInfos.add( info.copy() );
      }
      clone.fallbackInfo = ( fallbackInfo == null ) ? null : fallbackInfo.copy();
      return clone;
    } catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( e );
    }
  }

  /**
   * Builds a new layer instead of cloning. Every stroke is replaced by the engine's copyWithStyle
   * result, and group order and location are kept.
   */
  public StrokeLayer transform( boolean forLine, double aPixelsPerRadian, int aSamples, Color aPaintColor ) {
    StrokeLayer copy = new StrokeLayer();

    for ( StrokeInfo strokeInfo : strokeInfos ) {
      copy.strokeInfos.add( strokeInfo.transform( forLine, aPixelsPerRadian, aSamples, aPaintColor ) );
    }

    for ( StrokeInfo strokeInfo : regularInfos ) {
      copy.regularInfos.add( strokeInfo.transform( forLine, aPixelsPerRadian, aSamples, aPaintColor ) );
    }

    if ( fallbackInfo != null ) {
      copy.fallbackInfo = fallbackInfo.transform( forLine, aPixelsPerRadian, aSamples, aPaintColor );
    }

    return copy;
  }

  /**
   * Adds into the caller's set, so a parameter used by several infos is stored once.
   */
  public void collectResources( Set<StrokeParameter> aStore ) {
    for ( int i = 0; i < strokeInfos.size(); i++ ) {
      StrokeInfo info = strokeInfos.get( i );
      info.collectResources( aStore );
    }
    for ( int i = 0; i < regularInfos.size(); i++ ) {
      StrokeInfo info = regularInfos.get( i );
      info.collectResources( aStore );
    }
    if ( fallbackInfo != null ) {
      fallbackInfo.collectResources( aStore );
    }
  }

  /**
   * Delegates to copy, so clone copies in the same way and declares no checked exception.
   */
  @Override
  public Object clone() {
    return copy();
  }
}
