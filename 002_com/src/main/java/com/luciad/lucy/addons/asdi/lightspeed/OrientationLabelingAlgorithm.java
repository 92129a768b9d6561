/*
 * Labeling algorithm that orients each label by the angle h.a computes for the object and model
 * reference, plus a fixed 120. The minimum distance is set to 10 at construction.
 */
package com.luciad.lucy.addons.asdi.lightspeed;

import com.luciad.format.asdi.K;
import com.luciad.internal.lucy.addons.c.h;
import com.luciad.model.ILcdModelReference;

class OrientationLabelingAlgorithm extends com.luciad.k.b.a.a {

  private static final int ORIENTATION_OFFSET = 120;
  private static final int MIN_DISTANCE = 10;
  private final ILcdModelReference reference;

  OrientationLabelingAlgorithm(ILcdModelReference aReference) {
    reference = aReference;
    setMinDistance(MIN_DISTANCE);
  }

  protected double getOrientation(Object aObject) {
    // The object must be a K, or the cast throws ClassCastException; for example, an angle of 30
    // from h.a yields 150.
    return h.a((K) aObject, reference) + ORIENTATION_OFFSET;
  }
}
