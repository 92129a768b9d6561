package com.luciad.util;

/** Objects of this class represent intervals. Methods are provided to set the min and max values of the interval.
 The class also provides the getDisplayName method to retrieve a user friendly object name for use in GUI components. */

public class TLcdInterval implements ILcdCloneable, ILcdInterval {

  /** The start point of the interval. */
  private double min = 0.0;
  /** The end point of the interval. */
  private double max = 0.0;

  /**
   * May be null; getDisplayName then returns "Interval", but equals compares this raw field.
   */
  private String fDisplayName;

  /** Default constructor. Note: using the default constructor will set the start and end points to zero.
   @see #TLcdInterval(double, double) */
  public TLcdInterval() {
  }

  /** Constructor that sets the <code>min</code> and <code>max</code> using the specified values.
   @param aMin Start point of the interval.
   @param aMax End point of the interval.
   @param aDisplayName DisplayName of the interval.*/
  public TLcdInterval( double aMin, double aMax, String aDisplayName ) {
    // No ordering is enforced, so min may be greater than max.
    min = aMin;
    max = aMax;
    fDisplayName = aDisplayName;
  }

  /** Constructor that sets the <code>min</code> and <code>max</code> using the specified values, using a default
   display name.
   @param aMin Start point of the interval.
   @param aMax End point of the interval.*/
  public TLcdInterval( double aMin, double aMax ) {
    this( aMin, aMax, null );
  }

  /**
   * Constructor that copies an interval.
   * @param aInterval an {@code ILcdInterval} that will be copied into the new instance.
   */
  public TLcdInterval( ILcdInterval aInterval ){
    // An unnamed source yields an explicit "Interval" name here, so the copy is not equal to the
    // source.
    this(aInterval.getMin(), aInterval.getMax(), aInterval.getDisplayName());
  }

  /** Sets the start point of the interval with the passed in value.
   @param aMin Start point of the interval.*/
  public void setMin( double aMin ) {
    min = aMin;
  }

  /** Returns the start point of this interval.
   @return the start point of the interval. */
  public double getMin() {
    return min;
  }

  /** Sets the end point of the interval with the passed in value.
   @param aMax End point of the interval.*/
  public void setMax( double aMax ) {
    max = aMax;
  }

  /** Returns the end point of this interval.
   @return the end point of the interval. */
  public double getMax() {
    return max;
  }

  /** Sets the user friendly object name with the passed in value.
   @param aDisplayName the name that should be displayed. */
  public void setDisplayName( String aDisplayName ) {
    fDisplayName = aDisplayName;
  }

  /** Returns the user friendly object name for display in GUI components.
   @return the user friendly object name for display in GUI components.*/
    public String getDisplayName() {
    if ( fDisplayName == null )
      return "Interval";
    else
      return fDisplayName;
  }

  /**
   * Returns <code>true</code> if this <code>TLcdInterval</code> has the same parameters as the passed in Object,
   * <code>false</code> otherwise.
   * @param aObject Object to be compared with <code>this</code>.
   * @return <code>true</code> if this <code>TLcdInterval</code> has the same parameters as the passed in Object,
   *         <code>false</code> otherwise.
   */
  public boolean equals( Object aObject ) {
    // Requires the exact same class, so a subclass instance is never equal to a TLcdInterval.
    if ( aObject == null || !getClass().equals( aObject.getClass() ) ) {
      return false;
    }
    TLcdInterval other = (TLcdInterval) aObject;
    // Doubles are compared with ==, so an interval holding NaN is not equal to itself.
    return ( min == other.min ) && ( max == other.max ) &&
           ( fDisplayName == null ? other.fDisplayName == null : fDisplayName.equals( other.fDisplayName ) );
  }

  /**
   * Returns a hash code value for the object. The hash code is a combination of the hash code of the
   * <code>TLcdInterval</code>'s class, <code>min</code> and <code>max</code>.
   * @return a hash code.
   */
  public int hashCode() {
    // Only the low 32 bits of each double are used. For small whole numbers these are zero: [1,2]
    // and [3,4] both hash to the class hash. When min equals max, the two terms cancel.
    return getClass().hashCode() ^
           (int) Double.doubleToLongBits( min ) ^
           (int) Double.doubleToLongBits( max );
  }

  /** Returns this TLcdInterval as a string.
   @return <code>[min,max]</code>.*/
  public String toString() {
    return "[" + min + "," + max + "]";
  }

  //--------------------------------------------------------------------------
  // Implementation of the Cloneable interface
  //--------------------------------------------------------------------------

  /** Creates and returns a copy of this object.
   */
  public Object clone() {
    try {
      // A shallow copy is enough because the fields are primitives and an immutable String.
      return super.clone();
    }
    catch ( CloneNotSupportedException e ) {
      return null;
    }
  }

}
