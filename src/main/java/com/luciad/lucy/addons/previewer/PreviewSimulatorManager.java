/*
 * Tracks the simulator models registered with the preview add-on and decides which of them the
 * shared TLcdSimulator plays. Every add or remove changes simulatorModels and then runs
 * updateSimulator, which checks all models against the composite AND filter, drops rejected models
 * from simulatorModelList, appends newly accepted ones and refreshes the adapter the simulator was
 * given in configureSimulator. The date filter is registered on every model, so a change to a
 * model's begin or end date reaches the composite and triggers the same update. Adds and removes
 * also notify preview add-on listeners, and the start of workspace decoding clears every model.
 */
package com.luciad.lucy.addons.previewer;

import com.luciad.internal.lucy.addons.previewer.model.SimulatorModelListAdapter;
import com.luciad.internal.lucy.gui.ComponentTreeUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyCompositeAndFilter;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.realtime.TLcdSimulator;
import com.luciad.realtime.TLcdSimulatorModelList;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ILcdChangeSource;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdChangeSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps every registered simulator model in simulatorModels and passes only those accepted by the
 * composite filter on to simulatorModelList, which drives the simulator through the adapter.
 */
final class PreviewSimulatorManager {

  /**
   * Used only as the source of the events fired by addSimulatorModel and removeSimulatorModel.
   */
  private final TLcyPreviewAddOn fPreviewAddOn;
  private final ILcyLucyEnv fLucyEnv;

  /**
   * A single simulator for the whole preview, configured once in the constructor and handed out
   * through getSimulator.
   */
  private final TLcdSimulator simulator = new TLcdSimulator();
  /**
   * Starts empty; the constructor adds the date filter, so a model passes only when the date
   * filter and every filter added later through addSimulatorModelFilter accept it.
   */
  private final TLcyCompositeAndFilter<ILcdSimulatorModel> compositeFilter = new TLcyCompositeAndFilter<>();
  private final DateRangeFilter dateFilter = new DateRangeFilter();
  /**
   * The methods called from updateSimulator are the only code in this class that changes this
   * list.
   */
  private final TLcdSimulatorModelList simulatorModelList = new TLcdSimulatorModelList();
  /**
   * Wraps simulatorModelList for the simulator; refreshSimulatorModel refreshes it as the last
   * step of every update.
   */
  private final SimulatorModelListAdapter simulatorModelAdapter = new SimulatorModelListAdapter(simulatorModelList);
  /**
   * All registered models, accepted by the filter or not; simulatorModelList holds only the
   * accepted subset.
   */
  private final List<ILcdSimulatorModel> simulatorModels = new ArrayList<>();
  /**
   * Copy-on-write so a listener may add or remove listeners while an event is being fired.
   */
  private final CopyOnWriteArrayList<ILcyPreviewAddOnListener> listeners = new CopyOnWriteArrayList<>();

  /**
   * Order matters: the date filter is added before the composite's change listener is attached, so
   * adding it cannot reach updateSimulator while no models exist.
   */
  PreviewSimulatorManager(TLcyPreviewAddOn aPreviewAddOn, ILcyLucyEnv aLucyEnv) {
    fPreviewAddOn = aPreviewAddOn;
    fLucyEnv = aLucyEnv;
    configureSimulator();
    registerDateFilter();
    registerFilterListener();
    // Make sure that the simulator model list gets emptied when a new workspace is being loaded.
    aLucyEnv.getWorkspaceManager().addWorkspaceManagerListener(ILcyWorkspaceManagerListener.onDecodingStarted(ComponentTreeUtil.wrapInvokeAndWait(this::removeAllSimulatorModels)));
  }

  /**
   * Removes one model at a time through removeSimulatorModel, so each removal unregisters the date
   * listener and fires its own removal event.
   */
  private void removeAllSimulatorModels() {
    // Always takes index 0 because each call shrinks the list; with n models this runs n full
    // updates and fires n removal events.
    while (!simulatorModels.isEmpty()) {
      removeSimulatorModel(simulatorModels.get(0));
    }
  }

  private void configureSimulator() {
    simulator.setManageNumberOfCachedBackgroundLayers(false);
    simulator.setMaxCPUUsage(70);
    // Pausing on mouse press is off here; the time slider pauses and resumes the add-on itself
    // while it is dragged.
    simulator.setPauseOnMousePressed(false);
    // The simulator sees models only through the adapter, which must be refreshed after the list
    // changes.
    simulator.setSimulatorModel(simulatorModelAdapter);
  }

  private void registerDateFilter() {
    // The date filter is always part of the composite, so models with neither a begin nor an end
    // date never reach the simulator.
    addSimulatorModelFilter(dateFilter);
  }

  private void registerFilterListener() {
    // Any change to the filter set or to a filter's outcome re-evaluates every model against the
    // filters.
    compositeFilter.addChangeListener(new ILcdChangeListener() {
      @Override
      public void stateChanged(TLcdChangeEvent aChangeEvent) {
        updateSimulator();
      }
    });
  }

  void addSimulatorModelFilter(ILcdFilter<ILcdSimulatorModel> aSimulatorModelFilter) {
    // The composite's change listener from registerFilterListener turns this into a full
    // updateSimulator pass.
    compositeFilter.addFilter(aSimulatorModelFilter);
  }

  void removeSimulatorModelFilter(ILcdFilter<ILcdSimulatorModel> aSimulatorModelFilter) {
    // With an AND composite, removing a filter can only widen what is accepted, so models it
    // rejected may enter simulatorModelList on the next update.
    compositeFilter.removeFilter(aSimulatorModelFilter);
  }

  /**
   * Returns the composite filter that decides which simulator models are passed on to the simulator.
   *
   * @return the composite filter which clients can listen to.
   */
  TLcyCompositeAndFilter<ILcdSimulatorModel> getCompositeFilter() {
    return compositeFilter;
  }

  TLcdSimulator getSimulator() {
    return simulator;
  }

  SimulatorModelListAdapter getSimulatorModelAdapter() {
    return simulatorModelAdapter;
  }

  TLcdSimulatorModelList getSimulatorModelList() {
    // Returned live: a model put directly into this list that is not in simulatorModels is removed
    // again by the next updateSimulator.
    return simulatorModelList;
  }

  /**
   * Removes before adding so models that no longer pass leave the list, then refreshes the adapter
   * once both steps are done.
   */
  private void updateSimulator() {
    removeRejectedModels();
    addAcceptedModels();
    refreshSimulatorModel();
  }

  private void refreshSimulatorModel() {
    simulatorModelAdapter.refresh();
  }

  private void addAcceptedModels() {
    // Walks models in registration order, so accepted models are appended after those already in
    // the simulator list.
    for (ILcdSimulatorModel simulatorModel : simulatorModels) {
      // The identity check keeps a model from being added to the simulator list twice.
      if (compositeFilter.accept(simulatorModel) && !containsSimulatorModel(simulatorModel)) {
        simulatorModelList.addSimulatorModel(simulatorModel);
      }
    }
  }

  /**
   * Collects the models first and removes them afterwards, because removing inside the indexed
   * loop would shift indices and skip entries.
   */
  private void removeRejectedModels() {
    List<ILcdSimulatorModel> modelsToRemoveFromSimulator = new ArrayList<>();
    // Walks the simulator list rather than simulatorModels, so it also finds models unregistered
    // since the last update.
    for (int i1 = 0; i1 < simulatorModelList.getSimulatorModelCount(); i1++) {
      ILcdSimulatorModel simulatorModel = simulatorModelList.getSimulatorModel(i1);
      // Example: after removeSimulatorModel(m) the first test catches m; after both of m's dates
      // become null the second does; in either case m is collected.
      if (!simulatorModels.contains(simulatorModel) || !compositeFilter.accept(simulatorModel)) {
        modelsToRemoveFromSimulator.add(simulatorModel);
      }
    }
    for (ILcdSimulatorModel simulatorModel : modelsToRemoveFromSimulator) {
      simulatorModelList.removeSimulatorModel(simulatorModel);
    }
  }

  /**
   * Compares by identity (==), so a distinct but equal model counts as absent.
   */
  private boolean containsSimulatorModel(ILcdSimulatorModel aSimulatorModel) {
    for (int i1 = 0; i1 < simulatorModelList.getSimulatorModelCount(); i1++) {
      if (simulatorModelList.getSimulatorModel(i1) == aSimulatorModel) {
        return true;
      }
    }

    return false;
  }

  void addPreviewAddOnListener(ILcyPreviewAddOnListener aListener) {
    listeners.add(aListener);
  }

  void removePreviewAddOnListener(ILcyPreviewAddOnListener aListener) {
    // Removes only the first match, so a listener added twice stays registered once.
    listeners.remove(aListener);
  }

  void firePreviewAddOnEvent(TLcyPreviewAddOnEvent aEvent) {
    // Listeners run on the calling thread in registration order; an exception from one stops the
    // rest from being notified.
    for (ILcyPreviewAddOnListener listener : listeners) {
      listener.previewAddOnChange(aEvent);
    }
  }

  void addSimulatorModel(ILcdSimulatorModel aSimulatorModel) {
    // Null is rejected before any state changes.
    TLinCheck.checkNotNull(aSimulatorModel, "Can not add null simulator model");

    // Duplicates are not rejected; adding the same model twice stores it twice while the simulator
    // list still holds it once.
    simulatorModels.add(aSimulatorModel);
    // Lets date changes on the model re-run the filters through the date filter's change events.
    aSimulatorModel.addPropertyChangeListener(dateFilter);
    // Runs before the event, so listeners already see the model in simulatorModelList when the
    // filters accept it.
    updateSimulator();
    // Event id 1 marks an addition; removeSimulatorModel fires id 2.
    firePreviewAddOnEvent(new TLcyPreviewAddOnEvent(fPreviewAddOn, 1, aSimulatorModel));
  }

  void removeSimulatorModel(ILcdSimulatorModel aSimulatorModel) {
    TLinCheck.checkNotNull(aSimulatorModel, "Can not remove null simulator model");

    // Does nothing when the model is not registered, so no listener is removed and no event fires.
    boolean removed = simulatorModels.remove(aSimulatorModel);
    if (removed) {
      // Detached first so later date changes on this model no longer trigger updates.
      aSimulatorModel.removePropertyChangeListener(dateFilter);
      // The model is already out of simulatorModels, so removeRejectedModels drops it from the
      // simulator list even if the filters still accept it.
      updateSimulator();
      firePreviewAddOnEvent(new TLcyPreviewAddOnEvent(fPreviewAddOn, 2, aSimulatorModel));
    }
  }

  List<ILcdSimulatorModel> getSimulatorModels() {
    // A read-only view over the live list, so it reflects later additions and removals.
    return Collections.unmodifiableList(simulatorModels);
  }

  /**
   * Accepts a model only when it has a begin or an end date, and, as a property listener on every
   * registered model, turns begin or end date changes into change events for its own listeners.
   */
  static class DateRangeFilter implements ILcdChangeSource, ILcdFilter<ILcdSimulatorModel>, PropertyChangeListener {

    private TLcdChangeSupport changeSupport = new TLcdChangeSupport();

    public boolean hasDates(ILcdSimulatorModel aObject) {
      // Example: a model with only an end date passes; one with both dates null, or a null model,
      // is rejected.
      return aObject != null && (aObject.getBeginDate() != null || aObject.getEndDate() != null);
    }

    @Override
    public void addChangeListener(ILcdChangeListener aChangeListener) {
      changeSupport.addChangeListener(aChangeListener);
    }

    @Override
    public void removeChangeListener(ILcdChangeListener aChangeListener) {
      changeSupport.removeChangeListener(aChangeListener);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      // Only begin and end date changes can change this filter's outcome; other properties are
      // ignored.
      if ("beginDate".equals(aEvent.getPropertyName()) ||
          "endDate".equals(aEvent.getPropertyName())) {
        // The event carries no model, so listeners cannot tell which model changed;
        // updateSimulator therefore checks all of them.
        changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
      }
    }

    @Override
    public boolean accept(ILcdSimulatorModel o) {
      // Checks only that a date exists; no begin or end values are compared with anything.
      return hasDates(o);
    }
  }
}
