/*
 * Receives label-location change events and, unless the owning tracker has paused propagation,
 * runs a LabelChangeCollector over the changed labels and traces how many it queued.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.view.LabelLocationChangeListener;
import com.luciad.view.LabelLocationEvent;

class LabelLocationListener implements LabelLocationChangeListener {
  private String viewName;
  final LabelStateTracker owner;

  public LabelLocationListener(LabelStateTracker aOwner, String aViewName) {
    owner = aOwner;
    viewName = aViewName;
  }

  @Override
  public void labelLocationChanged(LabelLocationEvent aLabelLocationEvent) {
    // Propagation is off while the tracker applies a snapshot, so the tracker's own writes are not
    // queued again.
    if(!owner.propagating){
      return;
    }
    int[] nrOfChanges = new int[]{0};
    aLabelLocationEvent.applyOnChangedLabels(new LabelChangeCollector(this, nrOfChanges));

    if (LabelStateTracker.sLogger.isTraceEnabled()) {
      LabelStateTracker.sLogger.trace("Tracked " + nrOfChanges[0] + " label changes  for " + viewName);
    }
  }
}
