/*
 * Fills a caller-supplied target array from one source float array.
 */
package com.luciad.internal.imaging.engine.jai;

public interface FloatArrayTransform {

  void transform(float[] aSourceValues, float[] aTargetValues);

}
