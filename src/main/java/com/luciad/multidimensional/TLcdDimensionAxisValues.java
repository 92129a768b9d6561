package com.luciad.multidimensional;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * Represents values that are known to be part of a given <code>TLcdDimensionAxis</code>.
 * This object is immutable valued object.
 * Please note that a axis can contain more possible values.
 */
public class TLcdDimensionAxisValues<T> implements ILcdDimensionAxisValues<T> {

  private final TLcdDimensionAxis<T> fAxis;
  private final TLcdDimensionInterval<T> fUnionOfValues;
  private final List<TLcdDimensionInterval<T>> fValues;

  private TLcdDimensionAxisValues( Builder<T> aBuilder ) {
    fAxis = aBuilder.fAxis;
    fUnionOfValues = aBuilder.fUnionOfValues;
    // Copies the builder's list before sorting, so the builder can be reused without the built
    // instance changing.
    List<TLcdDimensionInterval<T>> intervals = new ArrayList<>( aBuilder.fIntervals );
    // Sorting uses TLcdDimensionInterval.compareTo, so all intervals must have non-null minimum
    // and maximum values of the same comparable type.
    Collections.sort( intervals );
    // Duplicates are kept; only the order is normalised.
    fValues = Collections.unmodifiableList( intervals );
  }

  /**
   * Returns the axis for which these values are known.
   *
   * @return the <code>TLcdDimensionAxis</code>.
   */
  @Override
  public TLcdDimensionAxis<T> getAxis() {
    return fAxis;
  }

  /**
   * Returns an interval representing the union of the intervals you get when invoking {@link #getValues()}.
   *
   * @return a TLcdDimensionInterval that is the union of all values.
   */
  @Override
  public TLcdDimensionInterval<T> getUnionOfValues() {
    return fUnionOfValues;
  }

  /**
   * Returns an unmodifiable, sorted <code>Iterable</code> of all values associated with the axis.
   *
   * @return a <code>Iterable</code> of <code>TLcdDimensionInterval</code> of dimension values.
   */
  @Override
  public Iterable<TLcdDimensionInterval<T>> getValues() {
    return fValues;
  }

  public static <T> Builder<T> newBuilder() {
    return new Builder<>();
  }

  /**
   * The convenience builder method is to start a new builder with the properties of the current immutable instance.
   *
   * @return a builder that makes cloning the current instance easier.
   */
  public Builder<T> asBuilder() {
    return TLcdDimensionAxisValues.<T>newBuilder().all( this );
  }

  /**
   * Returns a human-readable debug description of these values.
   *
   * @return a human-readable debug description of these values.
   */
  @Override
  public String toString() {
    return "TLcdDimensionDataValues{" +
           "fAxis=" + fAxis +
           ", fUnionOfValues=" + fUnionOfValues +
           ", fValues=" + fValues +
           '}';
  }

  /**
   * This class provides a simple means to create valid axis values.
   * It is the preferred way to create instances of a <code>TLcdDimensionAxisValues</code>
   */
  public static final class Builder<T> {

    /** Make us use static methods to create a new builder. */
    private Builder() {
      // do nothing
    }

    private TLcdDimensionAxis<T> fAxis;
    private List<TLcdDimensionInterval<T>> fIntervals = new ArrayList<>();
    private TLcdDimensionInterval<T> fUnionOfValues;

    /**
     * Sets the axis of this values object.
     *
     * @param aAxis axis to provide values for.
     * @return the builder (used for chaining).
     */
    @SuppressWarnings( "unchecked" )
    public Builder<T> axis( TLcdDimensionAxis<T> aAxis ) {
      fAxis = aAxis;
      return this;
    }

    /**
     * Adds an interval to the available values.
     *
     * @param aInterval A value to add to be added to the available values.
     * @return the builder (used for chaining).
     */
    public Builder<T> addInterval( TLcdDimensionInterval<T> aInterval ) {
      fIntervals.add( aInterval );
      // The union is kept up to date on every add, so build() can check for "at least one
      // interval" through fUnionOfValues alone. A null interval is stored in the list but leaves
      // the union unchanged.
      fUnionOfValues = TLcdDimensionInterval.union( fUnionOfValues, aInterval );
      return this;
    }

    /**
     * Adds all dimension data values that were already built.
     *
     * @param aDimensionAxisValues are values available
     * @return the builder (used for chaining).
     */
    public Builder<T> all( TLcdDimensionAxisValues<T> aDimensionAxisValues ) {
      fAxis = aDimensionAxisValues.getAxis();
      // Each addInterval call also merges into fUnionOfValues, on top of any intervals that were
      // already added to this builder.
      for ( TLcdDimensionInterval<T> interval : aDimensionAxisValues.getValues() ) {
        addInterval( interval );
      }
      // Replaces the union that was accumulated above with the source's union. Intervals added
      // before all() are still in the list but drop out of the union.
      fUnionOfValues = aDimensionAxisValues.getUnionOfValues();
      return this;
    }

    /**
     * This method will create new axis values based on the parameters
     * added through the builder methods.
     * <p>
     * An axis and at least one interval are mandatory; when they are not set an
     * exception will be thrown when calling this method.
     *
     * @return a new immutable dimension data value instance, based on the supplied data
     */
    public TLcdDimensionAxisValues<T> build() {
      if ( fAxis == null ) {
        throw new IllegalStateException( "No axis set. Call axis() first." );
      }
      // A null union means no non-null interval was added, so the empty case is rejected here.
      if ( fUnionOfValues == null ) {
        throw new IllegalStateException( "No intervals set. Call addInterval(\u00e0 first" );
      }
      return new TLcdDimensionAxisValues<>( this );
    }

  }

}
