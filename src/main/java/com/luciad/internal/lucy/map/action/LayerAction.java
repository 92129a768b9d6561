/*
 * Holds a copied list of layers and a composite AND filter for an undoable action on one view.
 * Changing the layers or the filters calls refresh, which delegates to the subclass's
 * onLayersChanged while a view is set and disables the action otherwise. getFilteredLayers returns
 * the layers the filter accepts.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.ILcdUndoable;
import com.luciad.internal.lucy.gui.UndoableAction;
import com.luciad.lucy.util.ALcyCompositeFilter;
import com.luciad.lucy.util.TLcyCompositeAndFilter;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom action which operated on a list of layers.
 */
public abstract class LayerAction<T extends ILcdLayer> extends UndoableAction {

  private ALcyCompositeFilter<T> layerFilter = new TLcyCompositeAndFilter<>();
  private ILcdView view;
  private java.util.List<T> fLayers = new ArrayList<>();

  public LayerAction(ILcdView aView) {
    view = aView;
    // refresh runs inside this superclass constructor, so onLayersChanged runs before subclass
    // fields are initialized.
    refresh();
  }

  public void setHelpId(String id) {
    putValue("HelpID", id);
  }

  protected ILcdFilter<T> getLayerFilter() {
    return layerFilter;
  }

  public void addLayerFilter(ILcdFilter<T> layerFilter) {
    this.layerFilter.addFilter(layerFilter);
    refresh();
  }

  public void removeLayerFilter(ILcdFilter<T> layerFilter) {
    this.layerFilter.removeFilter(layerFilter);
    refresh();
  }

  public void refresh() {
    if (getView() != null) {
      onLayersChanged();
    } else {
      setEnabled(false);
    }
  }

  public ILcdView getView() {
    return view;
  }

  public List<T> getLayers() {
    return fLayers;
  }

  public java.util.List<T> getFilteredLayers() {
    // A new list is built on each call, so callers may keep or change it; for layers [A, B, C] and
    // a filter accepting A and C the result is [A, C].
    java.util.List<T> layers = getLayers();
    java.util.List<T> filteredLayers = new ArrayList<>();
    ILcdFilter<T> layerFilter = getLayerFilter();
    if (layerFilter != null) {
      for (T layer : layers) {
        if (layerFilter.accept(layer)) {
          filteredLayers.add(layer);
        }
      }
    } else {
      filteredLayers.addAll(layers);
    }
    return filteredLayers;
  }

  public void setLayers(List<T> aLayers) {
    fLayers = new ArrayList<>(aLayers);
    refresh();
  }

  protected abstract void onLayersChanged();

  @Override
  public void fireUndoableHappened(ILcdUndoable undoable) {
    super.fireUndoableHappened(undoable);
  }
}
