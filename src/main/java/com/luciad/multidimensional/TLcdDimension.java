/*
 * Builds an immutable dimension: an axis plus a sorted, duplicate-free list of intervals and a
 * single interval spanning them all. Callers fill a Builder with axis() and addInterval() (or copy
 * an existing dimension with all()), then call build(), which checks that an axis and at least one
 * interval were set. The built object copies the builder's intervals, so later builder changes
 * don't reach it, and asBuilder() goes the other way to derive modified copies.
 */
package com.luciad.multidimensional;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * <code>ILcdDimension</code> implementation.
 */
public class TLcdDimension<T> implements ILcdDimension<T> {

  private final TLcdDimensionAxis<T> axis;
  private final TLcdDimensionInterval<T> unionOfValues;
  private final List<TLcdDimensionInterval<T>> values;

  /**
   * Snapshot of the builder's sorted set, wrapped read-only, so reusing the builder after build()
   * leaves this instance unchanged.
   */
  private TLcdDimension( Builder<T> aBuilder ) {
    this.axis = aBuilder.axis;
    this.unionOfValues = aBuilder.unionOfValues;
    List<TLcdDimensionInterval<T>> snapshot = new ArrayList<TLcdDimensionInterval<T>>( aBuilder.intervals );
    values = Collections.unmodifiableList( snapshot );
  }

  @Override
  public TLcdDimensionAxis<T> getAxis() {
    return axis;
  }

  @Override
  public TLcdDimensionInterval<T> getUnionOfValues() {
    return unionOfValues;
  }

  @Override
  public List<TLcdDimensionInterval<T>> getValues() {
    return values;
  }

  public static <T> Builder<T> newBuilder() {
    return new Builder<T>();
  }

  public Builder<T> asBuilder() {
    return TLcdDimension.<T>newBuilder().all( this );
  }

  @SuppressWarnings("RedundantIfStatement")
  @Override
  public boolean equals( Object aObject ) {
    if ( this == aObject ) {
      return true;
    }
    if ( aObject == null || getClass() != aObject.getClass() ) {
      return false;
    }

    TLcdDimension<?> that = (TLcdDimension<?>) aObject;

    // unionOfValues takes no part in equality or hashCode; two dimensions are equal when axis and
    // ordered interval lists match.
    if ( !axis.equals( that.axis ) ) {
      return false;
    }
    if ( !values.equals( that.values ) ) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = axis.hashCode();
    result = 31 * result + values.hashCode();
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder( 100 );
    builder.append( axis ).append( ": " );
    builder.append( values );
    builder.trimToSize();
    return builder.toString();
  }

  public static final class Builder<T> {

    private TLcdDimensionAxis<T> axis;
    /**
     * A TreeSet keeps intervals in their natural order and drops any interval comparing equal to
     * one already present.
     */
    private final SortedSet<TLcdDimensionInterval<T>> intervals = new TreeSet<TLcdDimensionInterval<T>>();
    private TLcdDimensionInterval<T> unionOfValues;

    private Builder() {
    }

    public Builder<T> axis( TLcdDimensionAxis<T> aAxis ) {
      this.axis = aAxis;
      return this;
    }

    public Builder<T> addInterval( TLcdDimensionInterval<T> aInterval ) {
      // The union grows only when the interval is new to the set; on the first call the current
      // union is still null.
      if ( intervals.add( aInterval ) ) {
        unionOfValues = TLcdDimensionInterval.union( unionOfValues, aInterval );
      }
      return this;
    }

    public Builder<T> all( ILcdDimension<T> aDimension ) {
      axis = aDimension.getAxis();
      intervals.clear();
      Iterable<TLcdDimensionInterval<T>> values = aDimension.getValues();
      // Collections are added in bulk, bypassing addInterval, so the union is not recomputed here;
      // it is taken from the source dimension below.
      if ( values instanceof Collection ) {
        Collection<TLcdDimensionInterval<T>> collection = (Collection<TLcdDimensionInterval<T>>) values;
        intervals.addAll( collection );
      }
      else {
        for ( TLcdDimensionInterval<T> interval : values ) {
          addInterval( interval );
        }
      }
      unionOfValues = aDimension.getUnionOfValues();
      return this;
    }

    public TLcdDimension<T> build() {
      // Both checks must pass; a null union means no interval was ever added.
      if ( axis == null ) {
        throw new IllegalStateException( "No axis set. Call axis() first." );
      }
      if ( unionOfValues == null ) {
        throw new IllegalStateException( "No intervals set. Call addInterval() first" );
      }
      return new TLcdDimension<T>( this );
    }
  }

}
