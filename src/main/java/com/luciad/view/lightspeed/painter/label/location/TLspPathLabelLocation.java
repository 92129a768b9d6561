package com.luciad.view.lightspeed.painter.label.location;

import com.luciad.view.lightspeed.label.location.ALspLabelLocation;

/**
 * <p>
 * Defines a path label location.
 * </p>
 * <p>
 * This label location stores the index of the path on which the label will be placed and an additional parameter
 * that defines this location. The default path index and path parameter are -1.
 * </p>
 *
 */
public class TLspPathLabelLocation extends ALspLabelLocation {

  /**
   * -1 for both index and parameter marks a location whose path has not been chosen yet. Both
   * constructors and setters accept any value without range checks.
   */
  private int fPathIndex = -1;
  private double fPathParameter = -1.0;

  /**
   * Default constructor.
   */
  public TLspPathLabelLocation() {
  }

  /**
   * Constructor which allows the predefining of the path index and path parameter.
   *
   * @param aPathIndex     The path index to predefine.
   * @param aPathParameter The path parameter to predefine.
   */
  public TLspPathLabelLocation( int aPathIndex, double aPathParameter ) {
    fPathIndex = aPathIndex;
    fPathParameter = aPathParameter;
  }

  /**
   * The path index.
   *
   * @return The path index to use.
   */
  public int getPathIndex() {
    return fPathIndex;
  }

  /**
   * The path index.
   *
   * @param aPathIndex The path index to use.
   */
  public void setPathIndex( int aPathIndex ) {
    fPathIndex = aPathIndex;
  }

  /**
   * The path parameter.
   *
   * @return The path parameter.
   */
  public double getPathParameter() {
    return fPathParameter;
  }

  /**
   * The path parameter.
   *
   * @param aPathParameter The path parameter to use.
   */
  public void setPathParameter( double aPathParameter ) {
    fPathParameter = aPathParameter;
  }

  /**
   * @inheritDoc
   */
  @Override
  public void copyFrom( ALspLabelLocation aLabelLocation ) {
    // The base state is copied before the type check. A wrong argument therefore throws only after
    // the inherited fields of this object have already been overwritten.
    super.copyFrom( aLabelLocation );
    if ( aLabelLocation instanceof TLspPathLabelLocation ) {
      TLspPathLabelLocation ll = ( TLspPathLabelLocation ) aLabelLocation;
      fPathIndex = ll.fPathIndex;
      fPathParameter = ll.fPathParameter;
    } else {
      throw new IllegalArgumentException( "Given label location should be a TLspPathLabelLocation : " + aLabelLocation );
    }
  }

  /**
   * @inheritDoc
   */
  @Override
  public TLspPathLabelLocation clone() {
    // This relies on the base clone returning an instance of the runtime class. The fields are
    // primitives, so the shallow copy is complete.
    return ( TLspPathLabelLocation ) super.clone();
  }

  /**
   * @inheritDoc
   */
  @Override
  public String toString() {
    return super.toString() + ", pathIndex=" + fPathIndex + ", pathParameter=" + fPathParameter;
  }

  /**
   * @inheritDoc
   */
  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    // Equality requires the exact same class, so a subclass instance is never equal to a
    // TLspPathLabelLocation, even with identical fields.
    if ( o == null || getClass() != o.getClass() ) return false;
    if ( !super.equals( o ) ) return false;

    TLspPathLabelLocation that = ( TLspPathLabelLocation ) o;

    if ( fPathIndex != that.fPathIndex ) return false;
    // Double.compare makes NaN equal to NaN but 0.0 different from -0.0. This differs from the ==
    // semantics used in hashCode.
    if ( Double.compare( that.fPathParameter, fPathParameter ) != 0 ) return false;

    return true;
  }

  /**
   * @inheritDoc
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + fPathIndex;
    // Because -0.0 != +0.0d is false, both zeros hash to 0L. Other values use their bit pattern.
    // Objects that are equal under Double.compare therefore still get equal hashes.
    long temp = fPathParameter != +0.0d ? Double.doubleToLongBits( fPathParameter ) : 0L;
    // Folds the 64 bits into 32 by XOR of the high and low halves. For 1.0, the bits are
    // 0x3FF0000000000000, which gives 0x3FF00000.
    result = 31 * result + ( int ) ( temp ^ ( temp >>> 32 ) );
    return result;
  }
}
