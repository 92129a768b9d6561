/*
 * Runs a grid model update once a Lightspeed context is available. runWithContext wraps the
 * context in a LightspeedSurfaceAdapter and hands it to LonLatGridModel.updateModel, which
 * performs the inherited update.
 */
package com.luciad.internal.view.lonlatgrid;

import com.luciad.internal.view.atmosphere.LightspeedSurfaceAdapter;
import com.luciad.internal.view.core.context.ContextRunnable;
import com.luciad.view.lightspeed.TLspContext;

class GridViewUpdateSupport extends ContextRunnable {

  final LonLatGridModel owner;

  GridViewUpdateSupport(LonLatGridModel owner, boolean executeInEventDispatchThread) {
    super(executeInEventDispatchThread);
    this.owner = owner;
  }

  @Override
  protected void runWithContext(TLspContext aLayerViewRef) {
    owner.updateModel(new LightspeedSurfaceAdapter(aLayerViewRef));
  }
}
