/*
 * An attribute value that holds an int array and renders it as text by joining the numbers with
 * commas. The single-value accessors throw, because a list has no single int or float. Equality
 * adds an element-wise array comparison to the base attribute check.
 */
package com.luciad.format.s57;

import com.luciad.internal.format.s57.AttributeBase;

import java.util.Arrays;

/**
 * Represents a list of integer values.
 */
public class S57IntegerListValue extends AttributeBase implements TextValue {

  private int[] values;

  public S57IntegerListValue( AttributeDefinition aDefinition, int[] aValues ) {
    super( aDefinition );
    values = aValues;
  }

  @Override
  public String getDescription() {
    // Example: {3, 7, 12} gives "3,7,12", and an empty array gives an empty string.
    StringBuilder result = new StringBuilder();
    for ( int i = 0; i < values.length; i++ ) {
      if ( i != 0 ) {
        result.append( "," );
      }
      result.append( Integer.toString( values[i] ) );
    }
    return result.toString();
  }

  /**
   * Calling this method will cause a <code>IllegalStateException</code>.
   */
  @Override
  public int getIntValue() {
    throw new IllegalStateException( "Cannot return list of integers as integer" );
  }

  /**
   * Calling this method will cause a <code>IllegalStateException</code>.
   */
  @Override
  public float getFloatValue() {
    throw new IllegalStateException( "Cannot return list of floats as float" );
  }

  /**
   * Returns the stored array itself, as the constructor stored it, so changes made by the caller
   * show up in this value.
   */
  public int[] getValues() {
    return values;
  }

  @Override
  public boolean equals( Object o ) {
    if ( !super.equals( o ) ) {
      return false;
    }
    if ( o instanceof S57IntegerListValue ) {
      S57IntegerListValue that = ( S57IntegerListValue ) o;
      return Arrays.equals( values, that.values );
    }
    return false;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Arrays.hashCode agrees with the Arrays.equals check, so equal lists hash alike.
    result = 31 * result + Arrays.hashCode( values );
    return result;
  }
}
