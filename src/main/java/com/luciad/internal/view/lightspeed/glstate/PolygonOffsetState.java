/*
 * Enables polygon offset for filled polygons during a draw, shifting their depth values by a
 * factor and a units amount, both 1 by default. setUp pushes the polygon attribute group and
 * cleanUp pops it, restoring the previous offset settings.
 */
package com.luciad.internal.view.lightspeed.glstate;

import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

public class PolygonOffsetState implements ILspGLState {

  private float factor;
  private float units;

  public PolygonOffsetState() {
    this( 1.0f, 1.0f );
  }

  public PolygonOffsetState( float aFactor, float aUnits ) {
    factor = aFactor;
    units = aUnits;
  }

  public void setUp( ILcdGLDrawable aGLDrawable ) {
    ILcdGL gl = aGLDrawable.getGL();

    // Must pair with the pop in cleanUp; without the push the offset would stay on for later
    // draws.
    gl.glPushAttrib( 8 ); // GL_POLYGON_BIT

    //enable polygon mode offset
    gl.glEnable( 32823 ); // GL_POLYGON_OFFSET_FILL

    //set the offset values for the z-buffer depths
    gl.glPolygonOffset( factor, units );
  }

  public void cleanUp( ILcdGLDrawable aGLDrawable ) {
    ILcdGL gl = aGLDrawable.getGL();

    gl.glPopAttrib();
  }

  public float getFactor() {
    return factor;
  }

  public void setFactor( float aFactor ) {
    this.factor = aFactor;
  }

  public float getUnits() {
    return units;
  }

  public void setUnits( float aUnits ) {
    this.units = aUnits;
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) return false;

    PolygonOffsetState that = (PolygonOffsetState) o;

    // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
    if ( Float.compare( that.factor, factor ) != 0 ) return false;
    if ( Float.compare( that.units, units ) != 0 ) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Both zeros hash to 0 because -0.0f != +0.0f is false; equal hashes for the two unequal zeros
    // are allowed. The setters change these fields and so the hash.
    int result = ( factor != +0.0f ? Float.floatToIntBits( factor ) : 0 );
    result = 31 * result + ( units != +0.0f ? Float.floatToIntBits( units ) : 0 );
    return result;
  }
}
