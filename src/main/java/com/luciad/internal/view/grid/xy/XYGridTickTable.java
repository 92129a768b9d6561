/*
 * Holds an indexed list of grid spacings for each axis and turns spacings into style targets. A
 * style steps to the next level by looking up the index of its spacing and taking the spacing
 * after it. buildSpacings derives such a map from the values of a style map. Every OVERLAY request
 * collapses to one shared default target.
 */
package com.luciad.internal.view.grid.xy;

import com.luciad.internal.view.grid.cache.Axis;
import com.luciad.internal.view.grid.cache.ItemProvider;
import com.luciad.internal.view.grid.cache.PartAxisSource;
import com.luciad.internal.view.grid.cache.ShapePart;
import com.luciad.util.collection.DoubleList2;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class XYGridTickTable implements ItemProvider {

  /**
   * Shared overlay target; createStyle returns it for any OVERLAY request, whatever the scale and
   * axis.
   */
  public static final XYGridStyleTarget DEFAULT = new XYGridStyleTarget( 1, ShapePart.OVERLAY, Axis.X );

  /**
   * Spacings for each axis, indexed by level; lists made by buildSpacings are in descending order,
   * so a higher level means a smaller spacing.
   */
  private final Map<Axis, DoubleList2> spacings;

  public XYGridTickTable( Map<Axis, DoubleList2> aSpacingMap ) {
    spacings = aSpacingMap;
  }

  public boolean hasSpacings( Axis aAxis ) {
    return spacings.containsKey( aAxis );
  }

  public int getLevelCount( Axis aAxis ) {
    DoubleList2 levels = spacings.get( aAxis );
    return levels == null ? 0 : levels.size();
  }

  public int getLevel( double aValue, Axis aAxis ) {
    DoubleList2 doubles = spacings.get( aAxis );
    if ( doubles == null ) {
      throw new IllegalArgumentException( "No spacings for: " + aAxis );
    }

    // The spacing must match a stored value exactly; any other value, such as 4.999 when 5 is
    // stored, is rejected with an exception.
    int level = doubles.indexOfDouble( aValue );
    if ( level < 0 ) {
      throw new IllegalArgumentException( "Unknown level for spacing: " + aValue );
    }
    return level;
  }

  public double getSpacing( int aLevel, Axis aAxis ) {
    DoubleList2 doubles = spacings.get( aAxis );
    if ( doubles == null ) {
      throw new IllegalArgumentException( "No spacings for: " + aAxis );
    }

    return doubles.getDouble( aLevel );
  }

  // Style target factories

  public static XYGridStyleTarget createStyle( double aScale, ShapePart aPart, Axis aAxis ) {
    if ( aPart == ShapePart.OVERLAY ) {
      return DEFAULT;
    }
    return new XYGridStyleTarget( aScale, aPart, aAxis );
  }

  public XYGridStyleTarget getStyle( double aScale, ShapePart aPart, Axis aAxis ) {
    return createStyle( aScale, aPart, aAxis );
  }

  public XYGridStyleTarget nextStyle( XYGridStyleTarget aStyle ) {

    if ( aStyle == null ) {
      return null;
    }

    // Compute the next level index
    double spacing = aStyle.getScale();
    Axis axis = aStyle.getAxis();
    // Example with spacings 10, 5, 1 for the axis: a style at scale 5 is level 1, so the next
    // level is 2 with spacing 1; a style at scale 1 gives level 3, which reaches the count, so
    // null is returned.
    int level = getLevel( spacing, axis ) + 1;

    // Check range
    if ( level >= getLevelCount( axis ) ) {
      return null;
    }

    double nextSpacing = getSpacing( level, axis );
    return getStyle( nextSpacing, aStyle.getPart(), axis );
  }


  public XYGridStyleTarget styleFor( Object aItem ) {
    if ( aItem instanceof XYGridLineLabel ) {
      XYGridLineLabel label = (XYGridLineLabel) aItem;
      return getStyle( label.getSpacing(), ShapePart.BODY, label.getAxis() );
    }
    else {
      throw new RuntimeException( "Unknown geometry style target : " + aItem );
    }
  }

  public XYGridStyleTarget getDefaultStyle() {
    return DEFAULT;
  }

  public static Map<Axis, DoubleList2> buildSpacings( Map<XYGridStyleTarget, XYGridStyleTarget> aMap ) {

    // Only the map's values are read; its keys play no part.
    Collection<XYGridStyleTarget> keys = aMap.values();

    // Collect the spacings per axis
    Map<Axis, Set<Double>> result = new HashMap<>();
    for ( XYGridStyleTarget target : keys ) {
      Axis axis = target.getAxis();
      Set<Double> spacings = result.get( axis );
      if ( spacings == null ) {

        // The spacings are kept in reversed order
        spacings = new TreeSet<>( Collections.reverseOrder() );
        result.put( axis, spacings );
      }

      spacings.add( target.getScale() );
    }

    // Copy into lists
    Map<Axis, DoubleList2> doubles = new HashMap<>();
    for ( Map.Entry<Axis, Set<Double>> entry : result.entrySet() ) {
      DoubleList2 scales = new DoubleList2( entry.getValue().size() );
      scales.addAll( entry.getValue() );
      doubles.put( entry.getKey(), scales );
    }
    return doubles;
  }

  @Override
  public PartAxisSource getElement() {
    return getDefaultStyle();
  }
}
