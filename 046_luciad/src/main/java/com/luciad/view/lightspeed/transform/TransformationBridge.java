package com.luciad.view.lightspeed.transform;

import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.internal.lightspeed.view.Magnifier;
import com.luciad.internal.view.render.immutable.TransformationStateAccess;

/**
 * Internal class that gives access to the transformation state attached to a {@link ALspViewXYZWorldTransformation}.
 */
class TransformationBridge implements TransformationStateAccess {
  @Override
  public void attachListener(ALspViewXYZWorldTransformation aRenderParams, Magnifier aAlspViewXYZWorldTransformation) {
    // The state is stored directly in the package-private field. This bridge is registered when
    // ALspViewXYZWorldTransformation is initialized.
    aRenderParams.lightspeedTransformation = aAlspViewXYZWorldTransformation;
  }

  @Override
  public Magnifier getAttachedState(ALspViewXYZWorldTransformation aRenderParams) {
    return aRenderParams.lightspeedTransformation;
  }
}
