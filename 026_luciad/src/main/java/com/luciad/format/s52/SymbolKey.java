/*
 * Immutable lookup key combining a product type, a flag and a scale, with value equality so it can
 * serve as a hash-map key.
 */
package com.luciad.format.s52;

import com.luciad.format.s57.ProductType;

/**
 * Value key made of a product type, a flag and a scale.
 */
class SymbolKey {

  private final ProductType productType;
  private final boolean enabled;
  private final double scale;

  SymbolKey( ProductType aProductType, boolean aEnabled, double aScale ) {
    productType = aProductType;
    enabled = aEnabled;
    scale = aScale;
  }

  @Override
  public boolean equals( Object o ) {
    //noinspection SimplifiableIfStatement
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) return false;

    SymbolKey that = (SymbolKey) o;

    if ( enabled != that.enabled ) return false;
    // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which matches
    // the doubleToLongBits hash below.
    if ( Double.compare( that.scale, scale ) != 0 ) return false;
    // Product types are compared by reference.
    return productType == that.productType;

  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    result = ( productType != null ? productType.hashCode() : 0 );
    result = 31 * result + ( enabled ? 1 : 0 );
    temp = Double.doubleToLongBits( scale );
    result = 31 * result + (int) ( temp ^ ( temp >>> 32 ) );
    return result;
  }
}
