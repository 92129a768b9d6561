package com.luciad.internal.lucy.map.action;

import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.util.ALcyCompositeFilter;
import com.luciad.lucy.util.TLcyCompositeAndFilter;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * Stripped down version of LayerViewAction that prefixes the help IDs it sets.
 */
public abstract class HelpIdViewAction<S extends ILcdView, T extends ILcdLayer> extends ALcyActiveSettable {

  /**
   * Concatenated in front of every suffix; a null prefix becomes the text "null" in the ID.
   */
  private final String helpIdPrefix;

  /**
   * Unlike LayerViewAction, filter changes here trigger no enabled-state update.
   */
  private ALcyCompositeFilter<T> layerFilter = new TLcyCompositeAndFilter<>();
  private S view;

  public HelpIdViewAction(S aView, String aHelpIDPrefix) {
    view = aView;
    this.helpIdPrefix = aHelpIDPrefix;
  }

  /**
   * Leaves the view null until setView is called.
   */
  public HelpIdViewAction(String aHelpIDPrefix) {
    this.helpIdPrefix = aHelpIDPrefix;
  }

  /**
   * Set the help ID of the action.
   */
  public void setHelpId(String aHelpIDSuffix) {
    // For example, prefix "map." and suffix "zoom" give "map.zoom".
    putValue("HelpID", helpIdPrefix + aHelpIDSuffix);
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
  }

  /**
   * Remove a layer filter.
   *
   * @param aLayerFilter the layer filter to be removed.
   */
  public void removeLayerFilter(ILcdFilter<T> aLayerFilter) {
    layerFilter.removeFilter(aLayerFilter);
  }

  /**
   * Returns the view on which the action operates.
   *
   * @return the view on which the action operates.
   */
  public S getView() {
    return view;
  }

  public void setView(S aView) {
    this.view = aView;
  }
}
