/*
 * Asks the owning profile model to recompute when a model change event concerns its profiled
 * object; changes while no object is profiled are ignored.
 */
package com.luciad.earth.scanning;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;

/**
 * <p>
 *   Listener that updates {@link TerrainProfileModel} when a model change concerns its profiled object.
 * </p>
 */
class VerticalProfileModelListener implements ILcdModelListener {

  final TerrainProfileModel owner;

  VerticalProfileModelListener(TerrainProfileModel aOwner) {
    this.owner = aOwner;
  }

  public void modelChanged(TLcdModelChangedEvent aEvent) {
    if (TerrainProfileModel.LOG.isTraceEnabled()) {
      TerrainProfileModel.LOG.trace("modelChanged", this);
    }

    // The null check comes first so the event is never queried with a null object.
    if (owner.profiledObject != null && aEvent.rz(owner.profiledObject)) {
      if (TerrainProfileModel.LOG.isTraceEnabled()) {
        TerrainProfileModel.LOG.trace("modelChanged: updating vertical view profile...", this);
      }
      owner.update();
    }
  }

}
