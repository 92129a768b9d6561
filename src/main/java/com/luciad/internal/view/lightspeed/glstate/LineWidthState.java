/*
 * Sets the OpenGL line width in setUp and resets it in cleanUp. Instances come only from of, which
 * reuses shared instances for whole widths, and equality and hashing both go by the width alone.
 */
package com.luciad.internal.view.lightspeed.glstate;

import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

public class LineWidthState implements ILspGLState {

  /**
   * Shares instances for whole widths 0 to 10; index = width, so 3.0 maps to CACHE[3] and 2.5 or
   * 11 are built fresh. Filling is not synchronized.
   */
  private static LineWidthState[] CACHE = new LineWidthState[11];


  private final double fLineWidth;
  private final int cachedHash;

  public static LineWidthState of( double aLineWidth ) {
    int integerLineWidth = (int) aLineWidth;
    LineWidthState result;
    // A width of 2.5 fails the fraction test, and NaN fails both range checks, so each is built
    // fresh; the range check also keeps the cast index within 0 to 10.
    if (( aLineWidth >= 0 ) && ( aLineWidth <= 10 ) && ( aLineWidth - integerLineWidth == 0 )) {
      result = CACHE[integerLineWidth];
      if ( result == null ) {
        result = new LineWidthState( aLineWidth );
        CACHE[integerLineWidth] = result;
      }
    } else {
      result = new LineWidthState( aLineWidth );
    }
    return result;
  }

  private LineWidthState( double aLineWidth ) {
    fLineWidth = aLineWidth;
    // The width is final, so the hash is computed once here.
    cachedHash = getHashCode();
  }

  @Override
  public void setUp( ILcdGLDrawable aGLDrawable ) {
    ILcdGL gl = aGLDrawable.getGL();
    gl.glLineWidth( (float) fLineWidth );
  }

  @Override
  public void cleanUp( ILcdGLDrawable aGLDrawable ) {
    ILcdGL gl = aGLDrawable.getGL();
    // Resets the width to 1 instead of restoring the previous width.
    gl.glLineWidth( 1f );
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) return false;

    LineWidthState that = (LineWidthState) o;

    // Comparing the stored hashes first rejects most unequal widths before the exact
    // Double.compare.
    if ( cachedHash != that.cachedHash ) return false;
    if ( Double.compare( that.fLineWidth, fLineWidth ) != 0 ) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return cachedHash;
  }

  private int getHashCode() {
    long temp;
    // Only +0.0 maps to 0, while -0.0 keeps its bits, which agrees with Double.compare treating
    // the two as different.
    temp = fLineWidth != +0.0d ? Double.doubleToLongBits( fLineWidth ) : 0L;
    return (int) ( temp ^ ( temp >>> 32 ) );
  }
}
