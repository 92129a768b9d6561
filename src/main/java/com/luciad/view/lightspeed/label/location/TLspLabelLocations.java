/*
 * Keeps label locations per view in two stores, one with every known label and one with only the
 * visible labels, and reports changes to registered listeners. Both setLabelLocations and
 * updateLabelLocations go through the synchronized applyLocations. It writes each label into both
 * stores and records a change only when the all-labels store reports one. It then sends the view's
 * accumulated event once, at the end. Single-label lookups read the all-labels store, while range
 * queries pick a store by the visible-only flag.
 */
package com.luciad.view.lightspeed.label.location;

import com.luciad.internal.view.lightspeed.painter.label.LabelLocationStore;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Default implementation for keeping track of label locations.
 */
public class TLspLabelLocations extends ALspLabelLocations {

  /**
   * Changes are queued with ALWAYS and sent by an explicit flush, so listeners get one event per
   * applyLocations call instead of one per label.
   */
  private final LocationChangeDispatcher fDispatcher = new LocationChangeDispatcher(this);
  // All known labels for each view.
  private final LabelLocationStore fAllLocations = new LabelLocationStore(false);
  // Only the visible labels for each view.
  private final LabelLocationStore fVisibleLocations = new LabelLocationStore(true);

  @Override
  public void addLabelLocationListener(ILspLabelLocationChangeListener aListener) {
    fDispatcher.addLabelLocationListener(aListener);
  }

  @Override
  public void removeLabelLocationListener(ILspLabelLocationChangeListener aListener) {
    fDispatcher.removeLabelLocationListener(aListener);
  }

  @Override
  public void setLabelLocations(List<TLspLabelID> aLabels,
                                List<ALspLabelLocation> aLocations,
                                List<Boolean> aVisibilities,
                                ILspView aView) {
    applyLocations(aLabels, aLocations, aVisibilities, aView, true);
  }

  @Override
  public void updateLabelLocations(List<TLspLabelID> aLabels,
                                   List<ALspLabelLocation> aLocations,
                                   List<Boolean> aVisibilities,
                                   ILspView aView) {
    applyLocations(aLabels, aLocations, aVisibilities, aView, false);
  }

  /**
   * The three lists are read in parallel by index, so all of them must have the same size.
   */
  private synchronized void applyLocations(List<TLspLabelID> aLabels,
                                           List<ALspLabelLocation> aLocations,
                                           List<Boolean> aVisibilities,
                                           ILspView aView,
                                           boolean aResetVisibilities) {
    if (aLabels.size() != aLocations.size()) {
      throw new IllegalArgumentException("aLabels should have the same length as aLocations");
    }
    if (aLabels.size() != aVisibilities.size()) {
      throw new IllegalArgumentException("aLabels should have the same length as aVisibilities");
    }

    // When resetting, this set starts with the labels that were visible before the call, and each
    // label passed in is removed from it. For example, with A and B visible and a call for B and
    // C, only A is left, and A is then hidden.
    Set<TLspLabelID> noLocation = new HashSet<>();

    if (aResetVisibilities) {
      for (LocationInfo info : getLabelLocations(aView, null, null, true)) {
        noLocation.add(info.getLabel());
      }
    }

    for (int i = 0; i < aLabels.size(); i++) {
      TLspLabelID label = aLabels.get(i);
      ALspLabelLocation location = aLocations.get(i);
      boolean visible = aVisibilities.get(i);
      noLocation.remove(label);
      // The old location and visibility are read before either store changes, so the recorded
      // change carries the values from before this call.
      LocationInfo locationInfo = getLabelLocation(aView, label);
      ALspLabelLocation previousLocation = locationInfo.getLocation();
      boolean previousVisible = locationInfo.isVisible();
      fVisibleLocations.updateLocation(aView, label, location, visible);
      // Whether a change is recorded depends only on the result from the all-labels store.
      if (fAllLocations.updateLocation(aView, label, location, visible)) {
        fDispatcher.fireChange(label, aView, previousLocation, location, previousVisible, visible, LocationChangeDispatcher.ALWAYS);
      }
    }

    for (TLspLabelID label : noLocation) {
      LocationInfo locationInfo = getLabelLocation(aView, label);
      ALspLabelLocation previousLocation = locationInfo.getLocation();
      boolean previousVisible = locationInfo.isVisible();
      // A label that drops out keeps its previous location and only turns invisible, so its
      // recorded change has the same location on both sides.
      fVisibleLocations.updateLocation(aView, label, previousLocation, false);
      if (fAllLocations.updateLocation(aView, label, previousLocation, false)) {
        fDispatcher.fireChange(label, aView, previousLocation, previousLocation, previousVisible, false, LocationChangeDispatcher.ALWAYS);
      }
    }

    fVisibleLocations.traceStatistics();
    fAllLocations.traceStatistics();
    resetStores();

    // If no change was recorded for this view since the last flush, no event exists and no
    // listener is called.
    fDispatcher.flushEvents(aView);
  }

  @Override
  public LocationInfo getLabelLocation(ILspView aView, TLspLabelID aLabel) {
    return fAllLocations.getLabelLocation(aView, aLabel);
  }

  @Override
  public Iterable<LocationInfo> getLabelLocations(ILspView aView, ILspLayer aLayer, TLspPaintRepresentation aPaintRepresentation, boolean aVisibleOnly) {
    // This method checks for a null view, but getLabelLocation passes the view through unchecked.
    if (aView == null) {
      throw new IllegalArgumentException("View should not be null");
    }
    if (aVisibleOnly) {
      return fVisibleLocations.getLocations(aView, aLayer, aPaintRepresentation);
    } else {
      return fAllLocations.getLocations(aView, aLayer, aPaintRepresentation);
    }
  }

  /**
   * Lets both stores check their state after a batch of updates.
   */
  private void resetStores() {
    fAllLocations.checkConsistency();
    fVisibleLocations.checkConsistency();
  }
}
