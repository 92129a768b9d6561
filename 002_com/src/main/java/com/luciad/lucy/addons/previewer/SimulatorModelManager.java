/*
 * Keeps two lists of simulator models. models holds every registered model in insertion order.
 * modelList holds the subset accepted by the filters and drives the time controller through the
 * FilteredDateModel adapter. refresh resyncs modelList with models. It runs after every add or
 * remove, and again whenever the filter list reports a change through ModelListChangeListener.
 * Registered PreviewAddOnListeners are told of each add and remove after the refresh. A workspace
 * listener removes all models when the workspace status reaches zero.
 */
package com.luciad.lucy.addons.previewer;

import com.luciad.internal.lucy.addons.dates.FilteredDateModel;
import com.luciad.internal.lucy.gui.ComponentTreeDumper;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.simulation.ModelList;
import com.luciad.simulation.SimulatorModel;
import com.luciad.simulation.TimeController;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.FilteredList;
import com.luciad.lucy.workspace.WorkspaceStatusListener;
import com.luciad.util.ILcdFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Class responsible for managing the simulator models
 */
final class SimulatorModelManager {
  private final TLcyPreviewAddOn addOn;
  private final ILcyLucyEnv env;

  private final TimeController timeController;
  private final FilteredList<SimulatorModel> modelFilters;
  private final ValidDateFilter dateFilter;
  private final ModelList modelList;
  private final FilteredDateModel modelListAdapter;
  /**
   * May hold the same model more than once, since addModel does not check for duplicates;
   * modelList still receives it only once.
   */
  private final List<SimulatorModel> models = new ArrayList<>();
  /**
   * Copy-on-write, so notifyListeners iterates a snapshot and a listener can add or remove
   * listeners during notification without a ConcurrentModificationException.
   */
  private final CopyOnWriteArrayList<PreviewAddOnListener> listeners = new CopyOnWriteArrayList<>();

  SimulatorModelManager(TLcyPreviewAddOn addOn, ILcyLucyEnv env) {
    this.timeController = new TimeController();
    this.modelFilters = new FilteredList<>();
    this.dateFilter = new ValidDateFilter();
    this.modelList = new ModelList();
    this.modelListAdapter = new FilteredDateModel(modelList);

    this.addOn = addOn;
    this.env = env;
    initTimeController();
    initFilters();
    initListeners();
    // Registers the removal of all models with the workspace manager, so each one is still
    // reported to listeners as removed.
    env.getWorkspaceManager().addWorkspaceManagerListener(WorkspaceStatusListener.onStatusZero(ComponentTreeDumper.wrapInvokeAndWait(this::removeAllModels)));
  }

  private void removeAllModels() {
    // Terminates because each pass removes models.get(0), which is always present, shrinking the
    // list by one.
    while (!models.isEmpty()) {
      removeModel(models.get(0));
    }
  }

  private void initTimeController() {
    timeController.setLoop(false);
    timeController.setFrameInterval(70);
    timeController.setPlaying(false);
    // The controller's time model is the adapter wrapping modelList, so the playback range follows
    // the filtered models.
    timeController.setTimeModel(modelListAdapter);
  }

  private void initFilters() {
    // The date filter is installed at construction, so a model with neither begin nor end date
    // never reaches modelList.
    addFilter(dateFilter);
  }

  private void initListeners() {
    modelFilters.addChangeListener(new ModelListChangeListener(this));
  }

  void addFilter(LayerFilter<SimulatorModel> filter) {
    modelFilters.addFilter(filter);
  }

  void removeFilter(LayerFilter<SimulatorModel> filter) {
    modelFilters.removeFilter(filter);
  }

  FilteredList<SimulatorModel> getModelFilters() {
    return modelFilters;
  }

  TimeController getTimeController() {
    return timeController;
  }

  FilteredDateModel getModelListAdapter() {
    return modelListAdapter;
  }

  ModelList getModelList() {
    return modelList;
  }

  // Updating time controller

  final void refresh() {
    // Removal runs before addition, then the adapter's range is reset. This way a rejected model's
    // dates no longer count toward the range, and newly accepted ones do.
    removeRejectedModels();
    addAcceptedModels();
    notifyAdapter();
  }

  private void notifyAdapter() {
    modelListAdapter.resetToModelRange();
  }

  private void addAcceptedModels() {
    for (SimulatorModel model : models) {
      if (modelFilters.accept(model) && !containsModel(model)) {
        modelList.addModel(model);
      }
    }
  }

  private void removeRejectedModels() {
    // Rejected models are collected first and removed afterwards, so the indexed loop does not
    // skip entries as modelList shrinks.
    List<SimulatorModel> toRemove = new ArrayList<>();
    for (int i = 0; i < modelList.size(); i++) {
      SimulatorModel model = modelList.get(i);
      if (!models.contains(model) || !modelFilters.accept(model)) {
        toRemove.add(model);
      }
    }
    for (SimulatorModel modelToRemove : toRemove) {
      modelList.removeModel(modelToRemove);
    }
  }

  private boolean containsModel(SimulatorModel model) {
    // Compares by identity, whereas removeRejectedModels uses models.contains, which compares with
    // equals.
    for (int i = 0; i < modelList.size(); i++) {
      if (modelList.get(i) == model) {
        return true;
      }
    }
    return false;
  }

  void addListener(PreviewAddOnListener listener) {
    listeners.add(listener);
  }

  void removeListener(PreviewAddOnListener listener) {
    listeners.remove(listener);
  }

  void notifyListeners(SimulatorModelEvent event) {
    for (PreviewAddOnListener listener : listeners) {
      listener.onModelEvent(event);
    }
  }

  void addModel(SimulatorModel model) {
    Preconditions.checkNotNull(model, "Can not add null simulator model");
    models.add(model);
    // The date filter listens to the model's date properties, so a later date change can trigger a
    // refresh through the filter list.
    model.addPropertyChangeListener(dateFilter);
    refresh();
    // 1: model added
    notifyListeners(new SimulatorModelEvent(addOn, 1, model));
  }

  void removeModel(SimulatorModel model) {
    Preconditions.checkNotNull(model, "Can not remove null simulator model");
    // Only the first occurrence is removed. An unknown model causes no refresh and no event.
    if (models.remove(model)) {
      model.removePropertyChangeListener(dateFilter);
      refresh();
      // 2: model removed
      notifyListeners(new SimulatorModelEvent(addOn, 2, model));
    }
  }

  List<SimulatorModel> getModels() {
    // Read-only view of the live list, so later adds and removes show through it.
    return Collections.unmodifiableList(models);
  }
}
