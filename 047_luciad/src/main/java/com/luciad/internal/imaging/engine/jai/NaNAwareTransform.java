/*
 * Copies source values to the target unchanged, or fills every target slot with NaN as soon as any
 * source value is NaN; for example {1, NaN} gives {NaN, NaN}.
 */
package com.luciad.internal.imaging.engine.jai;

import java.util.Arrays;

class NaNAwareTransform implements FloatArrayTransform {

  final JaiImageEngine engine;

  NaNAwareTransform(JaiImageEngine aEngine) {
    engine = aEngine;
  }

  @Override
  public void transform(float[] aSourceValues, float[] aTargetValues) {
    for (int i = 0; i < aSourceValues.length; i++) {
      if (Float.isNaN( aSourceValues[i] ) ) {
        // A single NaN input makes the whole output NaN
        Arrays.fill( aTargetValues, Float.NaN );
        return;
      }
    }
    System.arraycopy( aSourceValues, 0, aTargetValues, 0, aSourceValues.length );
  }
}
