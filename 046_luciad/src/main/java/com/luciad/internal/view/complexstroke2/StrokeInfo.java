package com.luciad.internal.view.complexstroke2;

import com.luciad.internal.view.lightspeed.style.complexstroke.StrokeParameter;
import com.luciad.internal.view.lightspeed.style.complexstroke.StrokeMethod;
import static java.lang.Math.abs;
import static java.lang.Math.max;
import static java.lang.Math.min;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import com.luciad.util.StrokeType;
import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;

/**
 * Stores the stroke combination at a specific location on the S-axis
 * and generates the shader code for it.
 */
class StrokeInfo implements Cloneable {

  /**
   * Keyed by stroke type name, either a StrokeType name or "REGULAR"/"FALLBACK", and holds one
   * merged stroke per key. copy() replaces this map, so copies never share it.
   */
  private Map<String, ALspComplexStroke> strokes = new HashMap<>();

  /**
   * The location of this StrokeInfo on the S-axis
   */
  private final double location;
  /**
   * Whether this StrokeInfo holds the regular stroke
   */
  private final boolean regular;
  /**
   * Whether this StrokeInfo holds the fallback stroke
   */
  private final boolean fallback;

  /**
   * The regular and fallback flags mark infos that hold a single stroke under "REGULAR" or
   * "FALLBACK". Such infos never define a lower or upper zone.
   */
  public StrokeInfo( double aLocation, boolean aRegular, boolean aFallback ) {
    location = aLocation;
    regular = aRegular;
    fallback = aFallback;
  }

  /**
   * Add a stroke of the given type to this StrokeInfo
   * @param aType   the type of the ALspComplexStroke to add
   * @param aStroke a stroke to merge with any stroke already present for that type
   */
  public void addStroke( String aType, ALspComplexStroke aStroke ) {
    ALspComplexStroke trivial = strokes.get( aType );
    // A second stroke for a type that is already present is merged with it rather than replacing
    // it.
    ALspComplexStroke stroke = ( trivial == null ) ? aStroke : StrokeAccessor.getInstance().mergeStrokes( new ALspComplexStroke[]{trivial, aStroke} );
    strokes.put( aType, stroke );
  }

  /**
   * Return the size of the stroke, in pixels, on the positive side of the stroke
   * @param aPixelsPerRadian the number of pixels per radian
   */
  public double getPositiveExtent( double aPixelsPerRadian ) {

    // Width taken up by the lower zone
    double offset = 0;
    // Only an ordinary info at exactly location 0 has a lower zone. For every other info the
    // offset stays 0, which also keeps computeLowerZone from throwing.
    if ( location == 0D && !regular && !fallback ) {
      Interval interval = computeLowerZone( aPixelsPerRadian, strokes.get( StrokeType.START.toString() ), strokes.get( StrokeType.CENTER.toString() ) );
      // abs() makes the zone end count toward the positive side whatever its sign.
      offset = abs( interval.getEnd() );
    }

    // Width taken up by the strokes themselves
    double extent = 0;
    // This is the largest absolute extent over all strokes. An empty map gives 0.
    for ( ALspComplexStroke stroke : strokes.values() ) {
      extent = Math.max( extent, abs( StrokeAccessor.getInstance().getExtent( stroke, aPixelsPerRadian ) ) );
    }

    return offset + extent;
  }

  /**
   * Return the size of the stroke, in pixels, on the negative side of the stroke
   *
   * @param aPixelsPerRadian the number of pixels per radian
   */
  public double getNegativeExtent( double aPixelsPerRadian ) {

    // Width taken up by the lower zone
    double offset = 0;
    if ( location == 0D && !regular && !fallback ) {
      Interval interval = computeLowerZone( aPixelsPerRadian, strokes.get( StrokeType.START.toString() ), strokes.get( StrokeType.CENTER.toString() ) );
      // Only a negative zone start counts. A start at or above 0 contributes nothing.
      offset = min( 0D, interval.getStart() );
    }

    return abs( offset );
  }

  /**
   * Return the positive offset of the ALspComplexStroke, in pixels.
   * @param aPixelsPerRadian the number of pixels per radian
   */
  public double getPositiveOffset( double aPixelsPerRadian ) {

    // Width taken up by the upper zone
    double offset = 0;
    // Only an ordinary info at exactly location 1 has an upper zone.
    if ( location == 1D && !regular && !fallback ) {
      Interval interval = computeUpperZone( aPixelsPerRadian, strokes.get( StrokeType.CENTER.toString() ), strokes.get( StrokeType.END.toString() ) );
      offset = interval.getEnd();
    }

    // Width taken up by the strokes themselves
    double offsets = 0;
    for ( ALspComplexStroke stroke : strokes.values() ) {
      offsets = Math.max( offsets, abs( StrokeAccessor.getInstance().getSecondaryExtent( stroke, aPixelsPerRadian ) ) );
    }

    return offset + offsets;
  }

  /**
   * Return the negative offset of the ALspComplexStroke, in pixels.
   * @param aPixelsPerRadian the number of pixels per radian
   */
  public double getNegativeOffset( double aPixelsPerRadian ) {

    // Part of the upper zone that lies beyond 1
    double offset = 0;
    if ( location == 1D && !regular && !fallback ) {
      Interval interval = computeUpperZone( aPixelsPerRadian, strokes.get( StrokeType.CENTER.toString() ), strokes.get( StrokeType.END.toString() ) );
      // Only the part of the zone start beyond 1 counts. A start of 1.5 gives 0.5, and a start of
      // 0.8 gives -0.2, which max() below turns into 0.
      offset = interval.getStart() - 1D;
    }

    return abs( max( 0D, offset ) );
  }

  /**
   * Return the largest upper extent of the strokes, in pixels.
   * @param aPixelsPerRadian the number of pixels per radian
   */
  public double getMaxExtent( double aPixelsPerRadian ) {
    // Starting at 0 means the result is never negative, and an empty map gives 0.
    double maxExtent = 0;
    for ( ALspComplexStroke stroke : strokes.values() ) {
      maxExtent = max( maxExtent, StrokeAccessor.getInstance().getUpperExtent( stroke, aPixelsPerRadian ) );
    }
    return maxExtent;
  }

  /**
   * Return the smallest lower extent of the strokes, in pixels.
   * @param aPixelsPerRadian the number of pixels per radian
   */
  public double getMinExtent( double aPixelsPerRadian ) {
    // Starting at 0 means the result is never positive, and an empty map gives 0.
    double minExtent = 0;
    for ( ALspComplexStroke stroke : strokes.values() ) {
      minExtent = min( minExtent, StrokeAccessor.getInstance().getLowerExtent( stroke, aPixelsPerRadian ) );
    }
    return minExtent;
  }


  public boolean isAtLocation( double aLocation ) {
    // Double.compare requires an exact match. It treats NaN as equal to NaN and -0.0 as different
    // from 0.0.
    return Double.compare( location, aLocation ) == 0;
  }

  /**
   * Iterate all sub-Strokes and returns true when at least one has a non-zero width.
   */
  public boolean hasVisibleStroke() {
    for ( ALspComplexStroke stroke : strokes.values() ) {
      // Width is probed at 1 pixel per radian. Any non-zero value counts as visible, negative
      // values included.
      if ( StrokeAccessor.getInstance().getWidth( stroke, 1D ) != 0 ) {
        return true;
      }
    }
    return false;
  }

  /**
   * Computes the zone at the lower end, based on the given s and t strokes.
   */
  private Interval computeLowerZone( double aPixelsPerRadian, ALspComplexStroke s, ALspComplexStroke t ) {
    // Throws for regular or fallback infos, so callers must check both flags first.
    if ( regular || fallback ) {
      throw new IllegalStateException( "Regular/fallback stroke doesn't define a zone" );
    }

    // An absent stroke contributes an offset and width of 0.
    double sLeft = ( s != null ) ? StrokeAccessor.getInstance().getOffset( s, aPixelsPerRadian ) : 0;
    double sWidth = ( s != null ) ? StrokeAccessor.getInstance().getWidth( s, aPixelsPerRadian ) : 0;

    double tLeft = ( t != null ) ? StrokeAccessor.getInstance().getOffset( t, aPixelsPerRadian ) : 0;
    double tWidth = ( t != null ) ? StrokeAccessor.getInstance().getWidth( t, aPixelsPerRadian ) : 0;

    // With location 0, sWidth 2, tWidth 4, sLeft 1 and tLeft 2, this yields 0 - 2 - 2 = -4 and -1
    // - 1 = -2. Only half of the center stroke counts.
    double actualRegularWidth = location - 0.5 * tWidth - sWidth;
    double actualRegularCenter = -0.5 * tLeft - sLeft;

    return new Interval( actualRegularWidth, actualRegularCenter );
  }

  /**
   * Computes the zone at the upper end, based on the given t and r strokes.
   */
  private Interval computeUpperZone( double aPixelsPerRadian, ALspComplexStroke tStroke, ALspComplexStroke rStroke ) {
    if ( regular || fallback ) {
      throw new IllegalStateException( "Regular/fallback stroke doesn't define a zone" );
    }

    double tLeft = ( tStroke != null ) ? StrokeAccessor.getInstance().getOffset( tStroke, aPixelsPerRadian ) : 0;
    double tWidth = ( tStroke != null ) ? StrokeAccessor.getInstance().getWidth( tStroke, aPixelsPerRadian ) : 0;

    double rLeft = ( rStroke != null ) ? StrokeAccessor.getInstance().getOffset( rStroke, aPixelsPerRadian ) : 0;
    double rWidth = ( rStroke != null ) ? StrokeAccessor.getInstance().getWidth( rStroke, aPixelsPerRadian ) : 0;

    // With location 1, tWidth 4 and rWidth 2, this yields 1 + 2 + 2 = 5. Only half of the center
    // stroke counts.
    double actualRegularBetweenWidth = location + 0.5 * tWidth + rWidth;
    double actualRegularBetweenCenter = 0.5 * tLeft + rLeft;

    return new Interval( actualRegularBetweenWidth, actualRegularBetweenCenter );
  }

  /**
   * Write the shader based representation of this StrokeInfo to the incoming lines
   * @return true if some lines were actually written, false if the resulting section was empty
   */
  public boolean appendShaderCode( final List<String> aLines,
                                   Set<StrokeMethod> aFeatures,
                                   Map<String, SafeIdentifier> aSamplers,
                                   int aIndent, boolean aHasRegular,
                                   boolean aIsOuterLowerZone,
                                   boolean aIsOuterUpperZone, boolean aHasInner, double aPixelsPerRadian, int[] aHalfSizes ) {

    // isUpper is true only at location 0, and it gates the use of the lower zone below.
    boolean isUpper = location == 0.0;

    PaintContext paintContext = PaintContext.NORMAL;

    boolean regularOrFallback = regular || fallback;

    if ( regularOrFallback ) {
      // only fallback or regular stroke/infos

      String type = regular ? "REGULAR" : "FALLBACK";
      ALspComplexStroke stroke = strokes.get( type );

      // StrokeLayer always stores these strokes under "REGULAR" or "FALLBACK". A missing one means
      // the flags and the map disagree.
      if ( stroke == null ) {
        throw new IllegalStateException( "Regular/fallback stroke should not be null" );
      }

      // Collect the code of the nested content
      List<String> lines = new ArrayList<>();

      // Nested code goes into a separate list so the surrounding if block is emitted only when
      // something was actually written.
      ALspComplexStroke specific = StrokeAccessor.getInstance().createStroke( location, stroke );

      boolean written;
      if ( regular ) {
        ShaderContext context = new ShaderContext( aFeatures, aSamplers, true, false, aHasRegular, aPixelsPerRadian, aHalfSizes );
        written = StrokeAccessor.getInstance().appendShaderCode( specific, lines, context, aIndent + 1, paintContext, 0, 0, 0, 0, aIsOuterLowerZone,
                                                                 true, false, true, aIsOuterLowerZone, false );
      } else {
        ShaderContext context = new ShaderContext( aFeatures, aSamplers, false, true, aHasRegular, aPixelsPerRadian, aHalfSizes );
        written = StrokeAccessor.getInstance().appendShaderCode( specific, lines, context, aIndent + 1, paintContext, 0, 0, 0, 0, true, true, true,
                                                                 true, true, true );
      }

      if ( written ) {
        String indent = ShaderSnippets.indent( aIndent );

        aLines.add( indent + "if ( " + ( regular ? "regular" : "fallback" ) + " ) {\n" ); // @formatter:off
        // The available widths are reset from the regular values unless this is the outer upper
        // zone of a layer without inner infos. For regular infos, StrokeLayer passes the first one
        // as the outer upper zone.
        if ( regular && ( !aIsOuterUpperZone || aHasInner ) ) {
          aLines.add( indent + "  availableL = availableRegularL;\n" );
          aLines.add( indent + "  availableR = availableRegularR;\n" );

          aLines.add( indent + "  availableBetweenL = availableRegularBetweenL;\n" );
          aLines.add( indent + "  availableBetweenR = availableRegularBetweenR;\n" );
        } // @formatter:on

        // Regular and fallback code reads rs unshifted.
        aLines.add( indent + "  rs = s;\n" );
        aLines.addAll( lines );
        aLines.add( indent + "}\n" );
      }

      return written;
    } else {

      ALspComplexStroke sStroke = strokes.get( StrokeType.START.toString() );
      ALspComplexStroke tStroke = strokes.get( StrokeType.CENTER.toString() );
      ALspComplexStroke rStroke = strokes.get( StrokeType.END.toString() );

      // Merge into a single stroke to draw
      ALspComplexStroke merged = StrokeAccessor.getInstance().mergeStrokes( sStroke, tStroke, rStroke );

      // Both zones are computed for every ordinary info, but they feed the available widths only
      // at locations 0 and 1.
      Interval lowerZone = computeLowerZone( aPixelsPerRadian, sStroke, tStroke );
      Interval upperZone = computeUpperZone( aPixelsPerRadian, tStroke, rStroke );

      List<String> lines = new ArrayList<>();

      double availableLeft = isUpper ? lowerZone.getEnd() : 0;
      // min() keeps the right availability at or below 0.
      double availableRight = isUpper ? min( 0, lowerZone.getStart() ) : 0;

      double availableBetweenLeft = location == 1.0 ? upperZone.getEnd() : 0;
      // max() keeps only the part of the upper zone that lies beyond 1.
      double availableBetweenRight = location == 1.0 ? max( 0, upperZone.getStart() - 1 ) : 0;

      ShaderContext context = new ShaderContext( aFeatures, aSamplers, false, false, aHasRegular, aPixelsPerRadian, aHalfSizes );

      boolean innerOverFlow = !aHasRegular;
      boolean outerOverFlow = false;
      boolean drawGate = true;
      boolean overlap = aIsOuterLowerZone;
      boolean clearCenter = !aHasRegular;
      boolean anchors = false;

      boolean modified =
          ShaderSnippets.appendShaderCode( merged, context, lines, aIndent, availableLeft, availableRight,
                                           availableBetweenLeft, availableBetweenRight, paintContext, innerOverFlow, outerOverFlow,
                                           drawGate, overlap, clearCenter, anchors );

      if ( modified ) {
        // rs is emitted before the nested lines because they read it. It shifts s by the lower
        // zone.
        aLines.add( ShaderSnippets.indent( aIndent ) + "rs = s - " + ShaderSnippets.offsetExpression( lowerZone.getEnd(), lowerZone.getStart() ) + ";\n" );
        aLines.addAll( lines );
      }

      return modified;
    }
  }

  /**
   * Create a copy of the StrokeInfo, which retains the location and regular fields,
   * but whose strokes are transformed.
   * @param aForLine whether the strokes are transformed for line styling
   * @param aPixelsPerRadian the number of pixels per radian
   * @param aSamples the number of samples
   * @param aPaintColor the color used to render the strokes
   */
  public StrokeInfo transform( boolean aForLine, double aPixelsPerRadian, int aSamples, Color aPaintColor ) {
    // Just copy the meta-data
    StrokeInfo copy = new StrokeInfo( location, regular, fallback );
    // Keys are kept as they are, and only the stroke values are restyled.
    for ( Map.Entry<String, ALspComplexStroke> entry : strokes.entrySet() ) {
      String key = entry.getKey();
      ALspComplexStroke stroke = entry.getValue();
      ALspComplexStroke transformed = StrokeAccessor.getInstance().copyWithStyle( stroke, aForLine, aPixelsPerRadian, aSamples, aPaintColor );
      copy.strokes.put( key, transformed );
    }
    return copy;
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    if ( o == null || getClass() != o.getClass() ) {
      return false;
    }

    StrokeInfo that = (StrokeInfo) o;

    if ( regular != that.regular ) {
      return false;
    }

    if ( fallback != that.fallback ) {
      return false;
    }

    if ( Double.compare( that.location, location ) != 0 ) {
      return false;
    }

    if ( strokes != null ? !strokes.equals( that.strokes ) : that.strokes != null ) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    result = strokes != null ? strokes.hashCode() : 0;
    // This folds the 64-bit double bits into an int, the usual way to hash a double.
    temp = Double.doubleToLongBits( location );
    result = 31 * result + (int) ( temp ^ ( temp >>> 32 ) );
    result = 31 * result + ( regular ? 1 : 0 );
    result = 31 * result + ( fallback ? 1 : 0 );
    return result;
  }

  @Override
  public String toString() {
    return "StrokeInfo{" +
           "Type=" + ( regular ? "Regular" : ( fallback ) ? "Fallback" : "Regular" ) +
           ", Location=" + location +
           ", ALspComplexStroke=" + new TreeMap<>( strokes ) +
           '}';
  }

  public StrokeInfo copy() {
    try {
      // super.clone() copies the fields shallowly. The map is replaced next, but the ALspComplexStroke values
      // stay shared.
      StrokeInfo clone = (StrokeInfo) super.clone();
      clone.strokes = new HashMap<>( strokes );
      return clone;
    } catch ( CloneNotSupportedException e ) {
      // This cannot happen, because the class implements Cloneable.
      throw new RuntimeException( e );
    }
  }

  public void collectResources( Set<StrokeParameter> aStore ) {
    for ( ALspComplexStroke value : strokes.values() ) {
      StrokeAccessor.getInstance().collectResources( value, aStore );
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // clone() and copy() always return the same kind of copy.
    return copy();
  }
}
