package com.luciad.multidimensional;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

/**
 * <p>
 * Represents an axis of a multi-dimensional model.
 * <p>
 * This axis defines the type and the unit of values that can be put on the axis.
 * For each axis you can also define a display name that can be used next to
 * UI components.
 *
 * @param <T> the type used in the model to represent values along this axis.
 */
public final class TLcdDimensionAxis<T> {

  /**
   * The time axis, with {@link java.util.Date} values.
   */
  public static final TLcdDimensionAxis<java.util.Date> TIME_AXIS = TLcdDimensionAxis.<java.util.Date>newBuilder().type(java.util.Date.class).displayName("Time").build();

  /**
   * Returned by getDisplayName() whenever no name was set, so callers never get null from it, but
   * equals, hashCode and toString still see the stored null.
   */
  private static final String DEFAULT_DISPLAY_NAME = "Unknown";

  /**
   * The type of value that can be defined along this axis.
   */
  private final Class<T> fType;

  /**
   * A definition of the unit of measure of the axis of this dimension.
   */
  private final ILcdISO19103UnitOfMeasure fUnit;

  /**
   * A name to show to the client when referring to this axis of a dimension.
   */
  private final String fDisplayName;
  /**
   * Defaults to true through the builder; two axes that differ only in this flag are not equal.
   */
  private final boolean fPositive;

  /**
   * Copies the builder's fields once, so later changes to the builder do not affect an axis that
   * was already built.
   */
  private TLcdDimensionAxis( Builder<T> aBuilder ) {
    fType = aBuilder.fType;
    fUnit = aBuilder.fUnit;
    fDisplayName = aBuilder.fDisplayName;
    fPositive = aBuilder.fPositive;
  }

  /**
   * Returns the value class that can be used to define values along this axis.
   * Examples could be {@link Double}, {@link Float}, {@link java.time.ZonedDateTime} or {@link java.time.Instant}.
   *
   * @return the type value of the axis.
   */
  public Class<T> getType() {
    return fType;
  }

  /**
   * Returns the unit of measure used by this axis.
   *
   * @return a <code>ILcdISO19103UnitOfMeasure</code> or <code>null</code> if no unit of measure is set for this axis.
   */
  public ILcdISO19103UnitOfMeasure getUnit() {
    return fUnit;
  }

  /**
   * A name that can be used in UI or for external communication.
   * If no name is provided a default "Unknown" will be returned.
   *
   * @return value of the displayName.
   */
  public String getDisplayName() {
    // The null check happens here rather than in the builder, so fDisplayName keeps the
    // distinction between "unset" and "Unknown" for equals.
    return ( fDisplayName == null ? DEFAULT_DISPLAY_NAME : fDisplayName );
  }

  /**
   * <p>
   * Returns <code>true</code> if values along this axis are ascending.
   * Returns <code>false</code> if values along this axis are descending.
   *
   * @return <code>true</code> if this axis has a positive orientation, <code>false</code> otherwise.
   */
  public boolean isPositive() {
    return fPositive;
  }

  /**
   * Convenience method to start a new builder of a <code>TLcdDimensionAxis</code>.
   *
   * @return a <code>builder</code> that makes creating an instance of <code>TLcdDimensionAxis</code> easier.
   */
  public static <T> Builder<T> newBuilder() {
    return new Builder<>();
  }

  /**
   * The convenience builder method to start a new builder with the properties of the current immutable instance.
   *
   * @return a <code>builder</code> that makes cloning the current instance easier.
   */
  public Builder<T> asBuilder() {
    // The copy goes through getDisplayName(), so an unset name comes back as "Unknown" and the
    // copy is not equal to the original.
    return TLcdDimensionAxis.<T>newBuilder().all( this );
  }

  /**
   * Returns a human/debug readable description of this axis.
   */
  @Override
  public String toString() {
    return "TLcdDimensionAxis{" +
           "fType=" + fType +
           ", fUnit=" + fUnit +
           ", fDisplayName='" + fDisplayName + '\'' +
           ", fPositive='" + fPositive + '\'' +
           '}';
  }

  /**
   * When using this method you can test if the given object has equal values to this object.
   */
  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) return false;

    TLcdDimensionAxis that = (TLcdDimensionAxis) o;

    // Compares the raw field, so an unset name and an explicit "Unknown" make the axes unequal
    // even though getDisplayName() returns the same text.
    if ( fDisplayName != null ? !fDisplayName.equals( that.fDisplayName ) : that.fDisplayName != null ) return false;
    // fType is never null here, because build() rejects a missing type.
    if ( !fType.equals( that.fType ) ) return false;
    if ( fUnit != null ? !fUnit.equals( that.fUnit ) : that.fUnit != null ) return false;
    if ( fPositive != that.fPositive ) return false;

    return true;
  }

  /**
   * When using this method you can request a hashcode of the current object.
   */
  @Override
  public int hashCode() {
    // Uses the same fields as equals so that equal axes give equal hash codes; fType is non-null
    // because build() requires it.
    int result = fType.hashCode();
    result = 31 * result + ( fUnit != null ? fUnit.hashCode() : 0 );
    result = 31 * result + ( fDisplayName != null ? fDisplayName.hashCode() : 0 );
    result = 31 * result + ( fPositive ? 1 : 0 );
    return result;
  }

  /**
   * This class gives you a simple way to create a valid dimension (axis)
   * without having to worry if all parameters are set properly.
   * <p>
   * It is the preferred way to create instances of a
   * <code>TLcdDimensionAxis</code>.
   */
  public static final class Builder<T> {

    /** make instances only through static method */
    private Builder() {
      // do nothing 
    }

    private Class<T> fType;
    private ILcdISO19103UnitOfMeasure fUnit;
    private String fDisplayName;

    /**
     * Axes are ascending unless positive(false) is called.
     */
    private boolean fPositive = true;

    /**
     * Through this method you can define the value type of the axis, examples are Double, Float, Instant.
     *
     * @param aType the axis type
     * @return the builder (used for chaining)
     */
    public Builder<T> type( Class<T> aType ) {
      fType = aType;
      return this;
    }

    /**
     * Through this method you can define the display name for the axis.
     *
     * @param aDisplayName the display name
     * @return the builder (used for chaining)
     */
    public Builder<T> displayName( String aDisplayName ) {
      fDisplayName = aDisplayName;
      return this;
    }

    /**
     * Through this method you can define the unit of measure for the dimension.
     *
     * @param aUnit to use to define the units
     * @return the builder (used for chaining)
     */
    public Builder<T> unit( ILcdISO19103UnitOfMeasure aUnit ) {
      fUnit = aUnit;
      return this;
    }

    /**
     * <p>
     * Through this method you can define how the values should be interpreted.
     * <code>true</code> indicates that values along this axis are ascending.
     * <code>false</code> indicates that values along this axis are descending.
     *
     * @param aPositive indicates whether this dimension axis has a positive orientation.
     * @return the builder (used for chaining)
     */
    public Builder<T> positive( boolean aPositive ) {
      fPositive = aPositive;
      return this;
    }

    /**
     * Through this method all properties of the given dimension axis are put into
     * this builder this can be used to clone dimension axis.
     *
     * @param aDimensionAxis the axis whose properties are used
     * @return the builder (used for chaining)
     */
    @SuppressWarnings( "unchecked" )
    public Builder<T> all( TLcdDimensionAxis<T> aDimensionAxis ) {
      // Takes the defaulted name, not the raw field, so the name becomes "Unknown" when the source
      // had none.
      fDisplayName = aDimensionAxis.getDisplayName();
      fType = aDimensionAxis.getType();
      fUnit = aDimensionAxis.getUnit();
      fPositive = aDimensionAxis.isPositive();
      return this;
    }

    /**
     * This method will create a new dimension axis based on the parameters
     * added through the builder methods.
     * <p>
     * The type is mandatory; when it is not set an exception will be thrown when calling this method.
     *
     * @return a new immutable dimension axis with all parameters set in this builder.
     */
    public TLcdDimensionAxis<T> build() {
      // Type is the only mandatory property; unit and display name may stay null.
      if ( fType == null ) {
        throw new IllegalStateException( "No type set. Call type() first." );
      }
      return new TLcdDimensionAxis<>( this );
    }
  }
}
