/*
 * Paints as many whole copies of a wrapped pattern as fit within a designated length, starting at
 * the cursor position; the length comes from a RepeatOverLengthDelegate and the heights come from
 * the wrapped pattern. If the wrapped pattern has ended and the copies would not fit, a remainder
 * is painted over the length instead. fitRepeats is a probe that leaves the cursor where it was,
 * and RepeatPattern uses it too.
 */
package com.luciad.internal.view.paint.pattern;

import java.awt.Graphics2D;

import com.luciad.internal.view.paint.PatternCursor;

/**
 * <code>RepeatOverLengthPattern</code> repeats the pattern as often as possible
 * over a designated length.
 */
public class RepeatOverLengthPattern
    extends PatternBaseSupport {

  private final LengthPattern lengthPattern;

  public RepeatOverLengthPattern( Pattern2 aPattern, double aLength, LengthUnit aLengthUnit ) {
    super( aPattern );
    lengthPattern = new RepeatOverLengthDelegate( this, aLength, aLengthUnit, aPattern );
  }

  @Override
  public void reset() {
    super.reset();
    lengthPattern.reset();
  }

  @Override
  public double getMinHeight() {
    return getPattern().getMinHeight();
  }

  @Override
  public double getMaxHeight() {
    return getPattern().getMaxHeight();
  }

  @Override
  public double getLength( double aLimit ) {
    return lengthPattern.getLength( aLimit );
  }

  @Override
  protected void paintRange( Graphics2D aGraphics2D, RenderMode aRenderMode, double aStartOffsetFactor, double aEndOffsetFactor ) {
    throw new UnsupportedOperationException( "RepeatOverLengthPattern#paint should not be called directly" );
  }

  @Override
  public boolean paint( Graphics2D aGraphics2D, RenderMode aRenderMode, PatternCursor aPatternCursor ) {
    double limit = aPatternCursor.getLimit();
    Pattern2 pat = getPattern();
    double patternLength = pat.getLength( limit );
    double length = getLength( limit );
    // Counts the whole copies in the length: length 10 and pattern length 3 give floor(3.33) = 3,
    // and a zero-length pattern gives 0 instead of a division by zero.
    int expectedCount = patternLength == 0 ? 0 : (int) Math.floor( length / patternLength );
    if ( pat.isEnded() && !fitRepeats( pat, aPatternCursor, length, expectedCount ) ) {
      // The remainder covers the designated length from the current position.
      paintRemainder( aGraphics2D, aRenderMode, aPatternCursor, aPatternCursor.getPosition() + length );
      return true;
    }
    double endPos = aPatternCursor.getPosition() + length;
    double prevPos = aPatternCursor.getPosition();
    boolean progress = true;
    // A copy is painted only if it ends at or before endPos: with start 0, length 10 and pattern
    // 3, copies start at 0, 3 and 6, and one at 9 would end at 12, so the loop stops. The progress
    // check ends the loop when a paint leaves the cursor in place, which would otherwise loop
    // forever.
    while ( progress && !aPatternCursor.isAtEnd() && aPatternCursor.getPosition() + patternLength <= endPos ) {
      pat.paint( aGraphics2D, aRenderMode, aPatternCursor );
      progress = aPatternCursor.getPosition() > prevPos;
      prevPos = aPatternCursor.getPosition();
    }
    return true;
  }

  static boolean fitRepeats( final Pattern2 p, final PatternCursor c, final double length, final int instCnt ) {
    final double lim = c.getLimit();
    // The whole length must fit before the cursor's limit, allowing 1e-8 for rounding.
    if ( c.getPosition() + length > lim + 1e-8 ) {
      return false;
    }
    final double patternLength = p.getLength( lim );
    // mark and restore bracket the probe so the caller's cursor position is unchanged afterwards;
    // a count of 0 returns true.
    c.mark();
    boolean func = true;
    int i = 0;
    while ( func && i < instCnt ) {
      func = p.isPaintable( c );
      if ( func ) {
        c.advance( patternLength );
      }
      i++;
    }
    c.restore();
    return func;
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

    RepeatOverLengthPattern that = (RepeatOverLengthPattern) o;

    return lengthPattern.equals( that.lengthPattern );
  }

  @Override
  public int hashCode() {
    return 31 * super.hashCode() + lengthPattern.hashCode();
  }

  @Override
  public String toString() {
    return "Repeat[" +
           getPattern() +
           ", over " + lengthPattern +
           ']';
  }
}
