package com.luciad.internal.util;

import java.awt.RenderingHints;

/**
 * Rendering hint key that accepts {@link Double} values.
 */
class DoubleHintKey extends RenderingHints.Key {

  DoubleHintKey( int privateKey ) {
    super( privateKey );
  }

  @Override
  public boolean isCompatibleValue( Object val ) {
    // Only Double instances are accepted; Float, Integer and null are rejected.
    return val instanceof Double;
  }
}
