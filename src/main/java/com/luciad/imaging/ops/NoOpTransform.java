/*
 * Leaves coordinates unchanged. It serves as the identity color binding's transform.
 */
package com.luciad.imaging.ops;

import com.luciad.util.FloatArrayProcessor;

class NoOpTransform
    implements FloatArrayProcessor {

  @Override
  public void apply(float[] coordinates) {
    // no-op
  }
}
