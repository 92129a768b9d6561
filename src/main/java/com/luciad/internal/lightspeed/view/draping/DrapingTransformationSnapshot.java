/*
 * Holds a fixed camera copy and delegate transformation, and returns itself instead of copying
 * again when an immutable clone is asked for.
 */
package com.luciad.internal.lightspeed.view.draping;

import com.luciad.internal.view.lightspeed.camera.ViewLookAtState;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * The immutable clone of a {@link DrapingViewTransformation}: a copy of its camera state, with the
 * immutable clone of the main view's transformation for scale and orientation. Nothing keeps a
 * reference to its camera copy, so it is its own immutable clone.
 */
class DrapingTransformationSnapshot extends DrapingViewTransformation {

  /**
   * The camera copy passed in must not be changed afterwards by the caller, since nothing here
   * copies it again.
   */
  DrapingTransformationSnapshot(ViewLookAtState aCameraCopy, TLspViewXYZWorldTransformation3D aDelegateV2W) {
    super(aCameraCopy, aDelegateV2W);
  }

  @Override
  public DrapingViewTransformation getImmutableClone() {
    return this;
  }
}
