package com.luciad.multidimensional;

/**
 * <p>
 * Represents an interval of values defined along an axis.
 * Intervals can be single values, or intervals whose ends are closed or open.
 * <p>
 * @param <T> Type to represent the interval
 */
public final class TLcdDimensionInterval<T> implements Comparable<TLcdDimensionInterval<T>> {

  /**
   * Construct a singleValue dimension interval.
   *
   * @param aType of the values for which this object represents an interval
   * @param aValue to wrap in an interval.
   * @param <T> Type to represent the interval
   * @return Instance containing just this value.
   */
  public static <T extends Comparable<? super T>> TLcdDimensionInterval<T> createSingleValue( Class<T> aType, T aValue ) {
    return new TLcdDimensionInterval<>( aType, aValue );
  }

  /**
   * Constructs an interval that is both sides closed.
   *
   * @param aType of the values for which this object represents an interval
   * @param aMin Lowest value in the interval.
   * @param aMax Highest value in the interval.
   * @param <T> Type to represent the interval
   * @return A new TLcdDimensionInterval instance
   */
  public static <T extends Comparable<? super T>> TLcdDimensionInterval<T> create( Class<T> aType, T aMin, T aMax ) {
    return create( aType, aMin, Closure.CLOSED, aMax, Closure.CLOSED );
  }

  /**
   * Construct a new instance based on the parameters passed.
   *
   * @param aType       of the values for which this object represents an interval
   * @param aMin        Lowest value in the interval.
   * @param aClosureMin Closure at the lower end of the interval.
   * @param aMax        Highest value in the interval.
   * @param aClosureMax Closure at the higher end of the interval.
   * @param <T> Type to represent the interval
   * @return A new TLcdDimensionInterval instance
   */
  public static <T extends Comparable<? super T>> TLcdDimensionInterval<T> create( Class<T> aType,
                                                                                  T aMin,
                                                                                  Closure aClosureMin,
                                                                                  T aMax,
                                                                                  Closure aClosureMax ) {
    return new TLcdDimensionInterval<>( aType, aMin, aClosureMin, aMax, aClosureMax );
  }

  /**
   * Static method to calculate union bounds of the passed intervals
   *
   * @param aInterval1 interval 1
   * @param aInterval2 interval 2
   * @param <T> Type to represent the intervals
   * @return Bounds union based on aInterval1 and aInterval2
   */
  public static <T> TLcdDimensionInterval<T> union( TLcdDimensionInterval<T> aInterval1, TLcdDimensionInterval<T> aInterval2 ) {
    // A null argument is treated as empty, which lets the builder start its running union from
    // null.
    if ( aInterval1 == null ) {
      return aInterval2;
    }
    if ( aInterval2 == null ) {
      return aInterval1;
    }
    if ( aInterval1.equals( aInterval2 ) ) {
      return aInterval1;
    }
    // Only checked when the intervals are not equal, so two equal intervals with null types still
    // pass.
    if ( !aInterval1.getType().equals( aInterval2.getType() ) ) {
      throw new IllegalArgumentException( "Intervals have a different type: " + aInterval1.getType() + " and " + aInterval2.getType() );
    }
    Comparable<T> min1 = (Comparable<T>) aInterval1.getMin();
    Comparable<T> min2 = (Comparable<T>) aInterval2.getMin();
    T min;
    Closure closureMin;
    int compareMin = min1.compareTo( (T) min2 );
    // The lower minimum wins together with its own closure; for example, [1,5] and ]0,3] give a
    // lower end of ]0.
    if ( compareMin < 0 ) {
      min = (T) min1;
      closureMin = aInterval1.getClosureMin();
    } else if ( compareMin > 0 ) {
      min = (T) min2;
      closureMin = aInterval2.getClosureMin();
    } else {
      min = (T) min1;
      // When the minimum values are equal, a closed bound wins, because the union includes the
      // value if either side does.
      closureMin = ( aInterval1.getClosureMin() == Closure.CLOSED || aInterval2.getClosureMin() == Closure.CLOSED ? Closure.CLOSED : Closure.OPEN );
    }

    Comparable<T> max1 = (Comparable<T>) aInterval1.getMax();
    Comparable<T> max2 = (Comparable<T>) aInterval2.getMax();
    T max;
    Closure closureMax;
    int compareMax = max1.compareTo( (T) max2 );
    // The higher maximum wins together with its closure; for example, [1,5[ and [2,7] give an
    // upper end of 7].
    if ( compareMax < 0 ) {
      max = (T) max2;
      closureMax = aInterval2.getClosureMax();
    } else if ( compareMax > 0 ) {
      max = (T) max1;
      closureMax = aInterval1.getClosureMax();
    } else {
      max = (T) max1;
      closureMax = ( aInterval1.getClosureMax() == Closure.CLOSED || aInterval2.getClosureMax() == Closure.CLOSED ? Closure.CLOSED : Closure.OPEN );
    }

    // The result is never marked as a single value, even when both inputs are single values that
    // are equal in value.
    return new TLcdDimensionInterval<>( aInterval1.getType(), min, closureMin, max, closureMax );
  }

  public enum Closure {
    CLOSED, OPEN
  }

  public enum Relation {
    EQUALS, CONTAINS, CONTAINED, INTERSECTS, DISCRETE
  }

  private final Class<T> fType;
  private final boolean fSingleValue;
  private final T fMin;
  private final T fMax;
  private final Closure fClosureMin;
  private final Closure fClosureMax;

  /**
   * A single value is stored as a closed interval whose minimum and maximum are the same value.
   */
  private TLcdDimensionInterval( Class<T> aType, T aValue ) {
    fType = aType;
    fSingleValue = true;
    fMin = aValue;
    fMax = aValue;
    fClosureMin = Closure.CLOSED;
    fClosureMax = Closure.CLOSED;
  }

  private TLcdDimensionInterval( Class<T> aType,
                                 T aMin,
                                 Closure aClosureMin,
                                 T aMax,
                                 Closure aClosureMax ) {
    fType = aType;
    fSingleValue = false;
    fMin = aMin;
    fMax = aMax;
    fClosureMin = aClosureMin;
    fClosureMax = aClosureMax;
  }

  /**
   * Return the type of the interval
   *
   * @return Type of the interval values
   */
  public Class<T> getType() {
    return fType;
  }

  /**
   * Returns <code>true</code> if a single value is defined as opposed to an interval.
   *
   * @return <code>true</code> if a single value is defined as opposed to an interval.
   */
  public boolean isSingleValue() {
    return fSingleValue;
  }

  /**
   * Returns the interval closure at the lower end of the interval.
   *
   * @return closure type
   */
  public Closure getClosureMin() {
    return fClosureMin;
  }

  /**
   * Returns the interval closure at the higher end of the interval.
   *
   * @return closure type
   */
  public Closure getClosureMax() {
    return fClosureMax;
  }

  /**
   * Returns the minimum bound of an interval.
   * If isSingleValue() equals <code>true</code> this returns the single value.
   *
   * @return the lower bound of the interval.
   */
  public T getMin() {
    return fMin;
  }

  /**
   * Returns the maximum bound of an interval.
   * If isSingleValue() equals <code>true</code> this returns the single value.
   *
   * @return the upper bound of the interval.
   */
  public T getMax() {
    return fMax;
  }

  /**
   * isSingleValue counts here, so a single value v is not equal to create(type, v, v).
   */
  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) return false;

    TLcdDimensionInterval that = (TLcdDimensionInterval) o;

    if ( fSingleValue != that.fSingleValue ) return false;
    if ( fClosureMax != that.fClosureMax ) return false;
    if ( fClosureMin != that.fClosureMin ) return false;
    if ( fMax != null ? !fMax.equals( that.fMax ) : that.fMax != null ) return false;
    if ( fMin != null ? !fMin.equals( that.fMin ) : that.fMin != null ) return false;
    if ( fType != null ? !fType.equals( that.fType ) : that.fType != null ) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = fType != null ? fType.hashCode() : 0;
    result = 31 * result + ( fSingleValue ? 1 : 0 );
    result = 31 * result + ( fMin != null ? fMin.hashCode() : 0 );
    result = 31 * result + ( fMax != null ? fMax.hashCode() : 0 );
    result = 31 * result + ( fClosureMin != null ? fClosureMin.hashCode() : 0 );
    result = 31 * result + ( fClosureMax != null ? fClosureMax.hashCode() : 0 );
    return result;
  }

  @Override
  public int compareTo( TLcdDimensionInterval<T> o ) {
    // Assumes both minimum values are non-null and mutually comparable; otherwise a
    // NullPointerException or ClassCastException is thrown.
    Comparable<T> min = (Comparable<T>) fMin;
    Comparable<T> minO = (Comparable<T>) o.fMin;
    int diff = min.compareTo( (T) minO );
    if ( diff != 0 ) {
      return diff;
    }

    // Relies on the order in which the enum is declared: CLOSED comes before OPEN, so with equal
    // minimum values the interval that includes the minimum sorts first.
    diff = fClosureMin.compareTo( o.fClosureMin );
    if ( diff != 0 ) {
      return diff;
    }

    Comparable<T> max = (Comparable<T>) fMax;
    Comparable<T> maxO = (Comparable<T>) o.fMax;
    diff = max.compareTo( (T) maxO );
    if ( diff != 0 ) {
      return diff;
    }

    // The operands are reversed compared with the minimum case, so with equal maximum values an
    // OPEN upper end sorts before a CLOSED one. This gives narrower intervals first.
    diff = o.fClosureMax.compareTo( fClosureMax );
    if ( diff != 0 ) {
      return diff;
    }

    // compareTo returns 0 while equals can still be false, because isSingleValue and fType are
    // ignored here.
    return 0;
  }

  /**
   * We provide helper method to be able to compare dimension intervals.
   *
   * @param o other interval
   * @return the relation between the other interval to this interval
   */
  public Relation relationTo( TLcdDimensionInterval<T> o ) {
    // Only the values are compared; closures are ignored, so [1,2] and ]1,2[ count as EQUALS.
    Comparable<T> min = (Comparable<T>) fMin;
    Comparable<T> minO = (Comparable<T>) o.fMin;
    Comparable<T> max = (Comparable<T>) fMax;
    Comparable<T> maxO = (Comparable<T>) o.fMax;

    int maxOMin = max.compareTo( (T) minO );
    int minOMin = min.compareTo( (T) minO );
    int maxOMax = max.compareTo( (T) maxO );
    int minOMax = min.compareTo( (T) maxO );


    if ( maxOMax == 0 && minOMin == 0 ) {
      return Relation.EQUALS;
    }

    if ( maxOMax == 0 || minOMin == 0 ) {
      // Exactly one bound coincides, so one interval contains the other.
      if ( maxOMax == 0 ) {
        return minOMin < 0 ? Relation.CONTAINS : Relation.CONTAINED;
      } else {
        return maxOMax < 0 ? Relation.CONTAINED : Relation.CONTAINS;
      }
    } else {
      // Our maximum falls between the other interval's bounds and so does our minimum, which puts
      // this interval inside the other one.
      if ( Integer.signum( maxOMax ) != Integer.signum( maxOMin ) && Integer.signum( minOMax ) != Integer.signum( minOMin ) ) {
        return Relation.CONTAINED;
      }
      if ( Integer.signum( maxOMax ) == Integer.signum( maxOMin ) && Integer.signum( minOMax ) == Integer.signum( minOMin ) ) {
        // Both of our bounds lie on the same side of both of the other interval's bounds. For
        // example, [5,6] against [1,2] gives DISCRETE, while [0,9] against [1,2] gives CONTAINS.
        if ( Integer.signum( maxOMax ) == Integer.signum( minOMax ) ) {
          return Relation.DISCRETE;
        } else {
          return Relation.CONTAINS;
        }
      } else {
        return Relation.INTERSECTS;
      }
    }
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append( "TLcdDimensionInterval{" );
    builder.append( "fType=" ).append( fType );
    if ( isSingleValue() ) {
      builder.append( ", Single Value=" ).append( fMin );
    } else {
      builder.append( ", " );
      // Uses the reversed bracket notation: "]" at the start and "[" at the end mark an open
      // bound, as in ]1,5[.
      builder.append( getClosureMin() == Closure.CLOSED ? "[" : "]" );
      builder.append( fMin ).append( "," ).append( fMax );
      builder.append( getClosureMax() == Closure.CLOSED ? "]" : "[" );
    }
    builder.append( "}" );
    return builder.toString();
  }
}
