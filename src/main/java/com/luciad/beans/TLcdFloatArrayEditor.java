/*
 * Edits a float[] property as comma-separated text. setAsText splits the text, collects the parsed
 * floats in a reusable growable accumulator, stores a copy through setValue and fires a change.
 * getAsText and getJavaInitializationString print that stored copy back.
 */
package com.luciad.beans;

import java.beans.PropertyEditorSupport;
import java.util.StringTokenizer;

/**
 * <p>Property editor for <code>float[]</code>.</p>
 *
 */
public class TLcdFloatArrayEditor extends PropertyEditorSupport {

  private float values[];

  /**
   * Stores a private copy, so later writes to the caller's array do not change the edited value.
   */
  public void setValue( Object value ) {
    values = new float[( ( float[] ) value ).length];
    System.arraycopy( value, 0, values, 0, values.length );
  }

  public Object getValue() {
    return values;
  }

  public String getJavaInitializationString() {
    StringBuffer rv = new StringBuffer( "new float[] {" );
    // Every element but the last is followed by a comma; an empty array gives an empty
    // initializer.
    for ( int i = 0; i < values.length - 1; i++ ) {
      rv.append( values[ i ] );
      rv.append( ',' );
    }
    if ( values.length > 0 ) {
      rv.append( values[ values.length - 1 ] );
    }
    rv.append( "}" );
    return rv.toString();
  }

  /**
   * Joins the values with ", ", so {1.0f, 2.5f} gives "1.0, 2.5". setAsText splits on the comma
   * alone, and Float.parseFloat trims the leftover space, so this text reads back as the same
   * array.
   */
  public String getAsText() {
    StringBuffer rv = new StringBuffer();
    for ( int i = 0; i < values.length - 1; i++ ) {
      rv.append( values[ i ] );
      rv.append( ", " );
    }
    if ( values.length > 0 ) {
      rv.append( values[ values.length - 1 ] );
    }
    return rv.toString();
  }

  /**
   * Shared across calls, so one buffer keeps its grown capacity. reset only sets the count back to
   * zero.
   */
  FloatAccumulator accumulator = new FloatAccumulator();

  public void setAsText( String text ) throws IllegalArgumentException {
    StringTokenizer st = new StringTokenizer( text, "," );
    accumulator.reset();
    while ( st.hasMoreTokens() ) {
      // A token that is not a float throws NumberFormatException, which is an
      // IllegalArgumentException, before the stored value is replaced.
      accumulator.append( Float.parseFloat( st.nextToken() ) );
    }

    // Now set the value
    setValue( accumulator.getArray() );

    // Now fire a property change
    firePropertyChange();
  }


  private static class FloatAccumulator {

    private float[] buffer = new float[10];

    private int size;

    public void append( float aFloat ) {
      if ( size == buffer.length ) {
        // Doubles the capacity when full; for example, the eleventh value grows the buffer from 10
        // to 20.
        float[] new_array = new float[size * 2];
        System.arraycopy( buffer, 0, new_array, 0, size );
        buffer = new_array;
      }
      buffer[ size++ ] = aFloat;
    }

    public float[] getArray() {
      float[] rv = new float[size];
      System.arraycopy( buffer, 0, rv, 0, size );
      return rv;
    }

    public void reset() {
      size = 0;
    }
  }
}
