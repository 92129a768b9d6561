package com.luciad.view.lightspeed.label.location;

import com.luciad.internal.view.label.placement.LocationCache;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>A store of label locations and visibilities per view, whose listeners are notified of changes.</p>
 */
public class LabelLocationManager extends ALspLabelLocations {

  /**
   * Events built by the dispatcher name this manager as their source.
   */
  private final LabelLocationEventDispatcher dispatcher = new LabelLocationEventDispatcher(this);

  /**
   * Shared view location container.
   */
  private final LocationCache locationStore = new LocationCache(false);

  /**
   * Shared view sticky location container.
   */
  private final LocationCache stickyLocationStore = new LocationCache(true);

  /**
   * Adds a listener for changes in the label locations.
   *
   * @param aListener Listener to add.
   */
  @Override
  public void addLabelLocationListener(LabelLocationListener aListener) {
    dispatcher.addListener(aListener);
  }

  /**
   * Removes a label location listener.
   *
   * @param aListener TLspLabelID location listener to remove.
   */
  @Override
  public void removeLabelLocationListener(LabelLocationListener aListener) {
    dispatcher.removeListener(aListener);
  }

  /**
   * Set a batch of sticky location information, for a list of labels, on a view.
   *
   * @param aLabels        The list of labels to set locations to.
   * @param aLocations     The list of new locations, must have the same size as aLabels.
   * @param aVisibilities  The list of new visibilities for the labels in the first parameter,
   *                       must have the same size as aLabels.
   * @param aView          The view to address.
   */
  @Override
  public void setStickyLocations(List<TLspLabelID> aLabels, List<LabelOptions> aLocations, List<Boolean> aVisibilities, ILspView aView) {
    // Both stores are updated either way. A sticky batch also hides every sticky label missing
    // from aLabels.
    updateLocations(aLabels, aLocations, aVisibilities, aView, true);
  }

  /**
   * Set a batch of non-sticky location information, for a list of labels, on a view.
   *
   * @param aLabels        The list of labels to set locations to.
   * @param aLocations     The list of new locations, must have the same size as aLabels.
   * @param aVisibilities  The list of new visibilities for the labels in the first parameter,
   *                       must have the same size as aLabels.
   * @param aView          The view to address.
   */
  @Override
  public void setLocations(List<TLspLabelID> aLabels, List<LabelOptions> aLocations, List<Boolean> aVisibilities, ILspView aView) {
    // Labels missing from aLabels keep their current state.
    updateLocations(aLabels, aLocations, aVisibilities, aView, false);
  }

  /**
   * Synchronized, so the whole batch and its notification run under this manager's lock, and
   * listeners are called while it is held. The size checks come before any store change, so a
   * mismatched call changes nothing.
   */
  private synchronized void updateLocations(List<TLspLabelID> aLabels, List<LabelOptions> aLocations, List<Boolean> aVisibilities, ILspView aView, boolean aSticky) {
    if (aLabels.size() != aLocations.size()) {
      throw new IllegalArgumentException("aLabels should have the same length as aLocations");
    }
    if (aLabels.size() != aVisibilities.size()) {
      throw new IllegalArgumentException("aLabels should have the same length as aVisibilities");
    }
    // For a sticky update, first collect all labels that currently have a sticky location, so that the ones
    // missing from the input can be hidden afterwards.
    Set<TLspLabelID> remaining = new HashSet<TLspLabelID>();
    if (aSticky) {
      // Null layer and filter, so sticky labels of every layer in the view are collected.
      for (LabelPlacementState state : getLocations(aView, null, null, true)) {
        remaining.add(state.getLabel());
      }
    }

    // Update both sticky and non-sticky locations for each label.
    for (int i = 0; i < aLabels.size(); i++) {
      TLspLabelID label = aLabels.get(i);
      LabelOptions newEditMode = aLocations.get(i);
      // A null entry throws NullPointerException when unboxed, leaving the earlier labels of the
      // batch already updated.
      boolean newVisibility = aVisibilities.get(i);

      // Do not handle the label in the following calls
      remaining.remove(label);

      // Query the current state to report it with the change
      LabelPlacementState state = getLocation(aView, label);
      // Read before the stores change, so the recorded change carries the previous state from the
      // non-sticky store.
      LabelOptions oldEditMode = state.getEditMode();
      boolean previouslyVisible = state.isVisible();

      // The sticky store is always updated; a change in the regular store is recorded for listeners.
      // Mode 1 records the change and leaves flushing to the end of this update.
      stickyLocationStore.update(aView, label, newEditMode, newVisibility);
      // The sticky store's result is ignored. A change is recorded only when the non-sticky store
      // reports one.
      if (locationStore.update(aView, label, newEditMode, newVisibility)) {
        // Mode 1 records the change whether or not there are listeners. Delivery waits for the
        // flushView at the end.
        dispatcher.recordChange(label, aView, oldEditMode, newEditMode, previouslyVisible, newVisibility, 1);
      }
    }
    // Hide the labels that were not part of the input.
    for (TLspLabelID label : remaining) {
      // The edit mode is kept, and only visibility becomes false.
      LabelPlacementState state = getLocation(aView, label);
      LabelOptions oldEditMode = state.getEditMode();
      boolean previouslyVisible = state.isVisible();

      stickyLocationStore.update(aView, label, oldEditMode, false);
      if (locationStore.update(aView, label, oldEditMode, false)) {
        // The old and new edit mode are the same object here, because only visibility changed.
        dispatcher.recordChange(label, aView, oldEditMode, oldEditMode, previouslyVisible, false, 1);
      }
    }

    // Update state of the cache and send flush notifications if necessary
    stickyLocationStore.traceLocationCounts();
    locationStore.traceLocationCounts();
    // The stores are visited before listeners are notified, so listeners see the finished state.
    flushStores();
    // One event per batch for this view. Pending changes of other views are left in place.
    dispatcher.flushView(aView);
  }

  /**
   * Returns the stored location for a given label and a given view.
   *
   * @param aView  the view concerned by the query.
   * @param aLabel the label concerned by the query.
   * @return The placement state of the label.
   */
  @Override
  public LabelPlacementState getLocation(ILspView aView, TLspLabelID aLabel) {
    // Reads only the non-sticky store, even for labels that also have a sticky location.
    return locationStore.find(aView, aLabel);
  }

  /**
   * Returns the list of locations for a given view. An optional layer and layer filter restrict
   * what labels are returned using their respective layer.
   *
   * @param aView    the view concerned by the query, not null.
   * @param aLayer   An optional layer to be used to produce a layer filter for label filtering.
   * @param aFilter  An optional layer filter for label filtering.
   * @param isSticky Whether all info should be returned, or only sticky ones.
   * @return The label locations.
   */
  @Override
  public Iterable<LabelPlacementState> getLocations(ILspView aView, ILspLayer aLayer, TLspPaintRepresentation aFilter, boolean isSticky) {
    // getLocation has no such check and passes a null view straight on to the store.
    if (aView == null) {
      throw new IllegalArgumentException("View should not be null");
    }

    if (isSticky) {
      return stickyLocationStore.collect(aView, aLayer, aFilter);
    } else {
      return locationStore.collect(aView, aLayer, aFilter);
    }
  }

  /**
   * Flushes both location stores.
   */
  private void flushStores() {
    locationStore.visitLocations();
    stickyLocationStore.visitLocations();
  }
}
