package com.luciad.view.lightspeed.style.complexstroke;

import com.luciad.internal.view.lightspeed.style.complexstroke.StrokeParameter;
import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * A composition of multiple {@link ALspComplexStroke complex strokes}.
 * <p/>
 * Note: The strokes are centered within the length of the composition.
 */
class ComposedStroke extends ALspComplexStroke {

  /**
   * The composed strokes.
   */
  private final ALspComplexStroke[] strokes;

  /**
   * Create a new composed stroke.
   *
   * @param aStrokes The strokes to compose.
   */
  ComposedStroke( ALspComplexStroke[] aStrokes ) {
    strokes = aStrokes;
  }

  /**
   * Return the length of this composed stroke in logical units, taking a zoom scale into account.
   *
   * @param aScaleFactor The scaling factor, taking a possible zoom scale into account.
   *
   * @return The length of this stroke, as the maximum of the composed strokes' lengths, in logical units.
   */
  @Override
  public double getLength( double aScaleFactor ) {
    // Starting from 0.0 means an empty array gives zero length and the result is never negative.
    double maxLength = 0.0;
    for ( ALspComplexStroke stroke : strokes ) {
      maxLength = Math.max( maxLength, stroke.getLength( aScaleFactor ) );
    }
    return maxLength;
  }

  @Override
  double getRelativeLength( double aScaleFactor ) {
    double maxLength = 0.0;
    for ( ALspComplexStroke stroke : strokes ) {
      maxLength = Math.max( maxLength, stroke.getRelativeLength( aScaleFactor ) );
    }
    return maxLength;
  }

  @Override
  public double getMaxExtent( double aScaleFactor ) {
    double maxHeight = 0.0;
    for ( ALspComplexStroke stroke : strokes ) {
      maxHeight = Math.max( maxHeight, stroke.getMaxExtent( aScaleFactor ) );
    }
    return maxHeight;
  }

  @Override
  public double getMinExtent( double aScaleFactor ) {
    // The min height, left extent and max height start at 0.0, so the combined bounds always
    // include the baseline, even when every child lies on one side of it.
    double minHeight = 0.0;
    for ( ALspComplexStroke stroke : strokes ) {
      minHeight = Math.min( minHeight, stroke.getMinExtent( aScaleFactor ) );
    }
    return minHeight;
  }

  /**
   * Return whether one of the composed strokes requires a regular adjustment.
   *
   * @param aEntireStroke <code>true</code> if the entire stroke must be considered; <code>false</code> if just the parts appended by this stroke should be considered.
   *
   * @return <code>true</code> if one of the composed strokes requires a regular adjustment; <code>false</code> otherwise.
   */
  @Override
  public boolean hasRegularAdjustment( boolean aEntireStroke ) {
    if ( aEntireStroke ) {
      for ( ALspComplexStroke stroke : strokes ) {
        if ( stroke.hasRegularAdjustment( aEntireStroke ) ) {
          return true;
        }
      }
      return false;
    } else {
      for ( ALspComplexStroke stroke : strokes ) {
        if ( stroke.hasRegularAdjustment( aEntireStroke ) ) {
          return true;
        }
      }
      return false;
    }
  }

  @Override
  boolean needsAdjustment() {
    boolean shouldAdjust = false;
    for ( ALspComplexStroke stroke : strokes ) {
      shouldAdjust |= stroke.needsAdjustment();
    }
    return shouldAdjust;
  }

  /**
   * Return whether one of the composed strokes requires a fallback adjustment.
   *
   * @param aEntireStroke <code>true</code> if the entire stroke must be considered; <code>false</code> if just the parts appended by this stroke should be considered.
   *
   * @return <code>true</code> if one of the composed strokes requires a fallback adjustment; <code>false</code> otherwise.
   */
  @Override
  public boolean hasFallbackAdjustment( boolean aEntireStroke ) {
    if ( aEntireStroke ) {
      for ( ALspComplexStroke stroke : strokes ) {
        if ( stroke.hasFallbackAdjustment( aEntireStroke ) ) {
          return true;
        }
      }
      return false;
    } else {
      for ( ALspComplexStroke stroke : strokes ) {
        if ( stroke.hasFallbackAdjustment( aEntireStroke ) ) {
          return true;
        }
      }
      return false;
    }
  }

  @Override
  public boolean hasNestedAdjustment( boolean aIncludeChildren ) {
    for ( ALspComplexStroke stroke : strokes ) {
      // Each child's own nested adjustment is checked first. Its children are searched only when
      // aIncludeChildren is set.
      if ( stroke.hasNestedAdjustment( false ) ) {
        return true;
      }
      if ( aIncludeChildren && stroke.hasNestedAdjustment( aIncludeChildren ) ) {
        return true;
      }
    }
    return false;
  }

  /**
   * Return the extent of this stroke pattern in logical units, taking a zoom scale into account, to the left of the pattern.
   *
   * @param aScaleFactor The scaling factor, taking a possible zoom scale into account.
   *
   * @return The minimum of the left extent of all strokes, in logical units.
   */
  @Override
  public double getLeftExtent( double aScaleFactor ) {
    double extent = 0.0;
    for ( ALspComplexStroke stroke : strokes ) {
      extent = Math.min( extent, stroke.getLeftExtent( aScaleFactor ) );
    }
    return extent;
  }

  @Override
  public double getRightExtent( double aScaleFactor ) {
    double extent = 0.0;
    for ( ALspComplexStroke stroke : strokes ) {
      extent = Math.max( extent, stroke.getRightExtent( aScaleFactor ) );
    }
    return extent;
  }

  @Override
  boolean isShiftable() {
    for ( ALspComplexStroke stroke : strokes ) {
      if ( !stroke.isShiftable() ) {
        return false;
      }
    }
    return true;
  }

  @Override
  boolean isIconable() {
    for ( ALspComplexStroke stroke : strokes ) {
      if ( !stroke.isIconable() ) {
        return false;
      }
    }
    return true;
  }

  @Override
  void paint( Graphics2D aGraphics ) {
    double totalLength = getLength( 1.0 );
    for ( ALspComplexStroke stroke : strokes ) {
      AffineTransform oldTransform = aGraphics.getTransform();
      // Each child is centered within the longest length. For example, with a total of 10 and a
      // child of 6, the child is shifted by 2.
      aGraphics.translate( ( totalLength - stroke.getLength( 1.0 ) ) / 2.0, 0.0 );
      stroke.paint( aGraphics );
      aGraphics.setTransform( oldTransform );
    }
  }

  /**
   * Append the code of the SFCT to implement this complex stroke to the given list of code lines.
   *
   * @param aSourceSFCT          The lines of code to append to.
   * @param aAppendArguments     The arguments specifying the properties for this code generation.
   * @param aDepth               The indent depth to use when generating the code.
   * @param aResultMode          The way the result should be added.
   * @param aFixedOffsetLeft     The fixed offset to apply to the left of this pattern.
   * @param aRelativeOffsetLeft  The relative offset to apply to the left of this pattern.
   * @param aFixedOffsetRight    The fixed offset to apply to the right of this pattern.
   * @param aRelativeOffsetRight The relative offset to apply to the right of this pattern.
   * @param aOmitWasChecked      Indicates whether there is already a check to see if the fragment needs to be omitted.
   *
   * @return <code>true</code> if one of the composed strokes appended code; <code>false</code> otherwise.
   */
  @Override
  public boolean appendCode( List<String> aSourceSFCT, TLinComplexStrokeUtil.AppendArguments aAppendArguments, int aDepth, TLinComplexStrokeUtil.ResultMode aResultMode, double aFixedOffsetLeft, double aRelativeOffsetLeft, double aFixedOffsetRight, double aRelativeOffsetRight, boolean aRegularSetToFalse, boolean aFallbackSetToFalse, boolean aFallbackSetToFalseRegular, boolean aAvailableAdjusted, boolean aAvailableRegularAdjusted, boolean aOmitWasChecked ) {

    boolean codeAdded = false;

    List<String> source = new ArrayList<>();
    String prefix = TLinComplexStrokeUtil.prefix( aDepth );

    double scaleFactor = aAppendArguments.getScaleFactor();
    double composedLengthFixed = getLength( scaleFactor );
    double composedLengthRelative = getRelativeLength( scaleFactor );
    String composedLength = TLinComplexStrokeUtil.parseLength( composedLengthFixed, composedLengthRelative );

    for ( ALspComplexStroke stroke : strokes ) {

      double strokeLengthFixed = stroke.getLength( scaleFactor );
      double strokeLengthRelative = stroke.getRelativeLength( scaleFactor );
      String strokeLength = TLinComplexStrokeUtil.parseLength( strokeLengthFixed, strokeLengthRelative );

      // center the stroke within the composed length
      String offset;
      // Exact equality skips the centering expression when the child already spans the whole
      // composed length.
      if ( composedLengthFixed == strokeLengthFixed && composedLengthRelative == strokeLengthRelative ) {
        offset = TLinComplexStrokeUtil.parseValue( 0.0 );
      } else {
        // Centers the child in the shader in the same way paint does. This works with both the
        // fixed and the relative length parts.
        offset = TLinComplexStrokeUtil.parseValue( 0.5 ) + " * ( " + composedLength + " - " + strokeLength + " )";
      }

      List<String> strokeSource = new ArrayList<>();
      // Force the flags when the stroke itself has no adjustment of that kind
      boolean fallbackSetToFalse = hasFallbackAdjustment( true );
      boolean fallbackSetToFalseRegular = fallbackSetToFalse;
      if ( !stroke.hasFallbackAdjustment( false ) ) {
        fallbackSetToFalse = true;
        fallbackSetToFalseRegular = true;
      }
      boolean regularSetToFalse = hasRegularAdjustment( true );
      if ( !stroke.hasRegularAdjustment( false ) ) {
        regularSetToFalse = true;
      }

      boolean strokeCodeAdded = TLinComplexStrokeUtil.appendCodeImpl( stroke, aAppendArguments, strokeSource, aDepth, aFixedOffsetLeft, aRelativeOffsetLeft, aFixedOffsetRight, aRelativeOffsetRight, aResultMode, aRegularSetToFalse | regularSetToFalse, aFallbackSetToFalse | fallbackSetToFalse, aFallbackSetToFalseRegular | fallbackSetToFalseRegular, aAvailableAdjusted, aAvailableRegularAdjusted, aOmitWasChecked );
      if ( strokeCodeAdded ) {
        // Shift the position on the stroke before the stroke's code.
        source.add( prefix + "rs = orig_rs" + aDepth + " - " + offset + ";\n" );
        source.addAll( strokeSource );
      }
      codeAdded |= strokeCodeAdded;
    }

    if ( codeAdded ) {
      // Remember the original position on the stroke.
      aSourceSFCT.add( prefix + "t_fp orig_rs" + aDepth + " = rs;\n" );
      aSourceSFCT.addAll( source );
      // Restore original rs
      aSourceSFCT.add( prefix + "rs = orig_rs" + aDepth + ";\n" );
    }

    return codeAdded;
  }

  @Override
  void collectTextureTypes( Set<StrokeParameter> aTextureTypesToAdd ) {
    for ( ALspComplexStroke stroke : strokes ) {
      stroke.collectTextureTypes( aTextureTypesToAdd );
    }
  }


  @Override
  ALspComplexStroke withHalo( double aSizeFactor, double aHaloThickness, Color aHaloColor ) {
    // If any child cannot become an icon or cannot be shifted, each child becomes an icon
    // separately. Otherwise the whole composition is baked into one halo texture.
    if ( !isIconable() || !isShiftable() ) {
      ALspComplexStroke[] iconStrokes = new ALspComplexStroke[strokes.length];
      for ( int index = 0; index < iconStrokes.length; index++ ) {
        iconStrokes[index] = strokes[index].withHalo( aSizeFactor, aHaloThickness, aHaloColor );
      }
      return new ComposedStroke( iconStrokes );
    } else {
      return new HaloTexturedStroke( this, aSizeFactor, aHaloThickness, aHaloColor );
    }
  }

  @Override
  ALspComplexStroke scaled( double aSizeFactor, double aWidth, Color aColor ) {
    ALspComplexStroke[] haloStrokes = new ALspComplexStroke[strokes.length];
    for ( int i = 0; i < haloStrokes.length; i++ ) {
      haloStrokes[i] = strokes[i].scaled( aSizeFactor, aWidth, aColor );
    }
    return new ComposedStroke( haloStrokes );
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    if ( !( o instanceof ComposedStroke ) ) {
      return false;
    }

    ComposedStroke that = (ComposedStroke) o;

    // Equality and hashCode depend on child order, because Arrays.equals and Arrays.hashCode
    // compare elements by position.
    return Arrays.equals( strokes, that.strokes );

  }

  @Override
  public int hashCode() {
    return Arrays.hashCode( strokes );
  }

  @Override
  public String toString() {
    return "ComposeStroke{" + Arrays.toString( strokes ) + '}';
  }
}
