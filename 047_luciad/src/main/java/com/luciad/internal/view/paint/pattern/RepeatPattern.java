/*
 * Paints a wrapped pattern a fixed number of times in a row, and its total length is that count
 * times the single length. Once ended, it paints a remainder when the copies no longer fit, as
 * RepeatOverLengthPattern does. paintPartial paints whole copies until the next one would pass the
 * end offset, then paints that copy partially.
 */
package com.luciad.internal.view.paint.pattern;

import java.awt.Graphics2D;

import com.luciad.internal.view.paint.PatternCursor;

public class RepeatPattern
    extends PatternBaseSupport {

  private final int repeatCount;

  public RepeatPattern( Pattern2 aPattern, int aRepeatCount ) {
    super( aPattern );
    this.repeatCount = aRepeatCount;
  }

  @Override
  public double getLength( double aLimit ) {
    return repeatCount * getPattern().getLength( aLimit );
  }

  @Override
  public boolean paint( Graphics2D aGraphics2D, RenderMode aRenderMode, PatternCursor aPatternCursor ) {
    double limit = aPatternCursor.getLimit();
    double repeatLength = getLength( limit );
    if ( isEnded() && !RepeatOverLengthPattern.fitRepeats( getPattern(), aPatternCursor, getLength( limit ), repeatCount ) ) {
      double endPosition = aPatternCursor.getPosition() + repeatLength;
      paintRemainder( aGraphics2D, aRenderMode, aPatternCursor, endPosition );
      return true;
    }
    int i = 0;
    while ( i < repeatCount ) {
      if ( aPatternCursor.isAtEnd() ) {
        break;
      }
      getPattern().paint( aGraphics2D, aRenderMode, aPatternCursor );
      i++;
    }
    // True only when every copy was painted; reaching the cursor's end early returns false.
    return i == repeatCount;
  }

  @Override
  public void paintPartial( Graphics2D aGraphics2D, RenderMode aRenderMode, PatternCursor aPatternCursor, double startOffsetFactor, double endOffsetFactor ) {
    if ( isEnded() ) {
      return;
    }
    double limit = aPatternCursor.getLimit();
    double localPos = aPatternCursor.getPosition();
    Pattern2 pat = getPattern();
    double patternLength = pat.getLength( limit );
    int i = 0;
    while ( i < repeatCount ) {
      if ( aPatternCursor.isAtEnd() ) {
        break;
      }
      // localPos tracks where each copy would end. For example, with start 0, pattern length 2 and
      // end offset 5, the copies ending at 2 and 4 are painted whole; the third would end at 6, so
      // it is painted partially and the loop stops.
      localPos += patternLength;
      if ( localPos > endOffsetFactor ) {
        pat.paintPartial( aGraphics2D, aRenderMode, aPatternCursor, startOffsetFactor, endOffsetFactor );
        break;
      }
      pat.paint( aGraphics2D, aRenderMode, aPatternCursor );
      i++;
    }
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    if ( o == null || getClass() != o.getClass() ) {
      return false;
    }
    if ( !super.equals( o ) ) {
      return false;
    }

    RepeatPattern that = (RepeatPattern) o;

    return repeatCount == that.repeatCount;
  }

  @Override
  public int hashCode() {
    return 31 * super.hashCode() + repeatCount;
  }

  @Override
  public String toString() {
    return "Repeat[" +
           getPattern() +
           "," + repeatCount +
           " times]";
  }
}
