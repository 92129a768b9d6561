/*
 * Turns on line stippling with a 16-bit pattern and a repeat factor scaled for the view. On
 * cleanup it turns stippling off and writes back the default pattern. Pattern and factor can be
 * changed between draws through setters, and the view is used only for scaling.
 */
package com.luciad.internal.view.lightspeed.glstate;

import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

public class LineStippleState implements ILspGLState {

  private int repeatFactor;
  private short stipplePattern;

  private static final int DEFAULT_REPEAT_FACTOR = 1;
  /**
   * All 16 bits are set, so every part of the pattern is drawn and a line looks solid.
   */
  private static final short DEFAULT_STIPPLE_PATTERN = (short) 0xFFFF;

  private ILspView view;

  public LineStippleState( ILspView aView ) {
    this( DEFAULT_REPEAT_FACTOR, DEFAULT_STIPPLE_PATTERN, aView );
  }

  public LineStippleState( int aRepeatFactor, short aStipplePattern, ILspView aView ) {
    repeatFactor = aRepeatFactor;
    stipplePattern = aStipplePattern;
    view = aView;
  }

  public int getRepeatFactor() {
    return repeatFactor;
  }

  public void setRepeatFactor( int aRepeatFactor ) {
    this.repeatFactor = aRepeatFactor;
  }

  public short getStipplePattern() {
    return stipplePattern;
  }

  public void setStipplePattern( short aStipplePattern ) {
    this.stipplePattern = aStipplePattern;
  }

  public void setUp( ILcdGLDrawable aGLDrawable ) {
    ILcdGL gl = aGLDrawable.getGL();

    // The product is truncated to int. A rasterization scale of 1.5 and a feature scale of 1.0
    // give 1, so a repeat factor of 3 is passed as 3; a product below 1 gives 0.
    int scaleFactor = (int) (TLinContextUtilities.getRasterizationScaleFactor(view) * TLinContextUtilities.getFeatureScale(view));
    //enable stippling
    gl.glEnable( 2852 ); // GL_LINE_STIPPLE

    //specify stipple pattern
    gl.glLineStipple( repeatFactor * scaleFactor, stipplePattern );
  }

  /**
   * Restores fixed defaults, factor 1 and the solid pattern, not whatever was set before setUp.
   */
  public void cleanUp( ILcdGLDrawable aGLDrawable ) {
    ILcdGL gl = aGLDrawable.getGL();

    //disable stippling
    gl.glDisable( 2852 ); // GL_LINE_STIPPLE

    //reset stipple pattern to defaults
    gl.glLineStipple( 1, DEFAULT_STIPPLE_PATTERN );
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) return false;

    LineStippleState that = (LineStippleState) o;

    // The view is not compared. The setters change the fields used here and in hashCode, so the
    // hash changes after a setter call.
    if ( repeatFactor != that.repeatFactor ) return false;
    if ( stipplePattern != that.stipplePattern ) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = repeatFactor;
    // The cast sign-extends, so the default 0xFFFF adds -1; with repeat factor 1 the hash is 31 -
    // 1 = 30.
    result = 31 * result + (int) stipplePattern;
    return result;
  }
}
