/*
 * Handles painted-state change events in two passes. First a LabelPaintedVisitor queues the labels
 * that became unpainted and gathers the views involved. Then, for each gathered view, a
 * LabelPaintedLocationRecorder queues every label that is painted now. Both passes add to the
 * tracker's pendingPaintedChanges and share one counter.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.view.LabelPaintedChangeListener;
import com.luciad.view.LabelPaintedEvent;

import java.util.ArrayList;
import java.util.List;

class LabelPaintedListener implements LabelPaintedChangeListener {
  private String viewName;
  final LabelStateTracker owner;

  public LabelPaintedListener(LabelStateTracker aOwner, String aViewName) {
    owner = aOwner;
    viewName = aViewName;
  }

  @Override
  public void labelPaintedChanged(LabelPaintedEvent aLabelPaintedEvent) {
    if(!owner.propagating){
      return;
    }
    List<com.luciad.view.ILcdView> viewList = new ArrayList<com.luciad.view.ILcdView>();
    int[] nrOfChanges = new int[]{0};
    aLabelPaintedEvent.applyOnChangedLabels(new LabelPaintedVisitor(this, viewList, nrOfChanges));

    for (com.luciad.view.ILcdView v : viewList){
      aLabelPaintedEvent.getLabelLocations().applyOnPaintedLabelLocations(v, new LabelPaintedLocationRecorder(this, nrOfChanges));
    }

    if (LabelStateTracker.sLogger.isTraceEnabled()) {
      LabelStateTracker.sLogger.trace("Tracked " + nrOfChanges[0] + " label painted changes  for " + viewName);
    }
  }
}
