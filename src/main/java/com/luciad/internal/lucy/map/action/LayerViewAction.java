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
 * Base class for Lucy actions. A LayerViewAction has the following traits:
 *
 * <ul>
 * <li>It can be attached to an ILcdView.</li>
 * <li>It can be applied to ILcdLayers from a certain model.</li>
 * </ul>
 *
 * If the traits are changed, e.g. the view or current layer list a call to
 * {@link #updateEnabledState} is recommended.
 *
 * @param <T> The type of the layers accepted by this action.
 */
public abstract class LayerViewAction<T extends ILcdLayer> extends UndoableAction {
  /**
   * Starts as an empty AND-composite, so getLayerFilter never returns null and the null branch in
   * getFilteredLayers is never taken for this field.
   */
  private ALcyCompositeFilter<T> layerFilter = new TLcyCompositeAndFilter<>();
  private ILcdView view;
  /**
   * Replaced, not mutated, by setLayers; getLayers hands out this same list, so callers that
   * modify it change the action's layers without updating the enabled state.
   */
  private List<T> fLayers = new ArrayList<>();

  /**
   * Create a new action on the given view.
   *
   * @param aView The view on which this action works. Can be <code>null</code>.
   */
  public LayerViewAction(ILcdView aView) {
    view = aView;
    // Runs before any subclass constructor body, so an onViewChanged override sees subclass fields
    // still unset; with a null view the action simply starts disabled.
    updateEnabledState();
  }

  /**
   * Set the help ID of the action.
   */
  public void setHelpId(String aHelpID) {
    putValue("HelpID", aHelpID);
  }

  /**
   * Returns the layer filter for this action. If the action is invoked, only
   * the layers which are accepted by this filter are used.
   *
   * @return the filter to filter layers on which the action is applied.
   */
  protected ILcdFilter<T> getLayerFilter() {
    return layerFilter;
  }

  /**
   * Add a layer filter to check if this action can be applied on the layers.
   *
   * @param aLayerFilter the layer filter to be added.
   */
  public void addLayerFilter(ILcdFilter<T> aLayerFilter) {
    layerFilter.addFilter(aLayerFilter);
    // Adding a filter can exclude the current layers, so the enabled state is recomputed
    // immediately.
    updateEnabledState();
  }

  /**
   * Remove a layer filter.
   *
   * @param aLayerFilter the layer filter to be removed.
   */
  public void removeLayerFilter(ILcdFilter<T> aLayerFilter) {
    layerFilter.removeFilter(aLayerFilter);
    updateEnabledState();
  }

  /**
   * Updates the enabled state of this action.
   */
  protected void updateEnabledState() {
    // A null view always disables the action; subclasses decide enablement only when a view is
    // present.
    if (getView() != null) {
      onViewChanged();
    } else {
      setEnabled(false);
    }
  }

  /**
   * Returns the view on which the action operates.
   *
   * @return the view on which the action operates.
   */
  public ILcdView getView() {
    return view;
  }

  /**
   * Returns the layers on which the action operates.
   *
   * @return the layers on which the action operates.
   */
  public List<T> getLayers() {
    return fLayers;
  }

  /**
   * Returns the filtered layers on which the action operates. Filtering implies that if
   * this action has a layer filter, the layers not accepted by the filter are removed from
   * the list.
   *
   * @return The filtered layers on which the action operates.
   */
  public List<T> getFilteredLayers() {
    List<T> layers = getLayers();
    // Always a fresh list, so callers may modify the result without affecting fLayers.
    List<T> result = new ArrayList<>();
    ILcdFilter<T> filter = getLayerFilter();
    if (filter != null) {
      for (T layer : layers) {
        if (filter.accept(layer)) {
          result.add(layer);
        }
      }
      return result;
    } else {
      result.addAll(layers);
      return result;
    }
  }

  public void setLayers(List<T> aLayers) {
    // Copies the argument, so later changes to the caller's list are not seen; a null argument
    // throws here.
    fLayers = new ArrayList<>(aLayers);
    updateEnabledState();
  }

  /**
   * Will be called when {@link LayerViewAction#updateEnabledState} gets called and the view of this action is not <code>null</code>.
   * Override this method to for example update the enabled state of the action based on a view property that has changed.
   */
  protected abstract void onViewChanged();

  /**
   * Publicly exposes the inherited method.
   *
   * @param aUndoable undoable that happened
   */
  @Override
  public void fireUndoableHappened(ILcdUndoable aUndoable) {
    // Widens access so collaborators such as support classes can report undoables through this
    // action.
    super.fireUndoableHappened(aUndoable);
  }
}
