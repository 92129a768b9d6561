package com.luciad.internal.lucy.map.action;

import com.luciad.lucy.gui.BaseAction;
import com.luciad.lucy.util.AbstractFilterableSource;
import com.luciad.lucy.util.CompositeFilter;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * Superclass for common functions of actions operating on a view.
 */
public abstract class ViewAction<S extends ILcdView, T extends ILcdLayer> extends BaseAction {

  private final String helpPrefix;
  private AbstractFilterableSource<T> layerFilter = new CompositeFilter<>();
  private S view;

  /**
   * @param aView The view whose layers must be taken into account.
   * @param helpPrefix the help prefix to use (used for context sensitive help)
   */
  public ViewAction(S aView, String helpPrefix) {
    view = aView;
    this.helpPrefix = helpPrefix;
  }

  /**
   * This constructor does not set the view explicitly.
   *
   * @param helpPrefix the help prefix to use (used for context sensitive help)
   * @see #setView(ILcdView)
   */
  public ViewAction(String helpPrefix) {
    // Subclasses using this constructor must call setView before getView returns anything but
    // null.
    this.helpPrefix = helpPrefix;
  }

  /**
   * Sets the help id for these actions.  The help id is prefixed with the help id prefix
   * set in the contstructor.
   *
   * @param helpId The current help id.
   */
  public void setHelpId(String helpId) {
    // Example: prefix "a." and id "b" give the help id "a.b".
    putValue("HelpID", helpPrefix + helpId);
  }

  protected ILcdFilter<T> getLayerFilter() {
    return layerFilter;
  }

  public void addLayerFilter(ILcdFilter<T> layerFilter) {
    // Unlike LayerAction, filter changes here trigger no refresh.
    this.layerFilter.addFilter(layerFilter);
  }

  public void removeLayerFilter(ILcdFilter<T> layerFilter) {
    this.layerFilter.removeFilter(layerFilter);
  }

  public S getView() {
    return view;
  }

  public void setView(S view) {
    this.view = view;
  }
}
