/*
 * Keeps a private list of the layers an action works on and derives the action's enabled state
 * from it. setLayers copies the given list without nulls, calls layersChanged, which fires a
 * "layers" property change, and then enables the action only when the list is non-empty and the
 * subclass's isEnabledFor accepts it. The layered passed at construction is only stored here;
 * getRootNode exposes its root when it is a layer tree.
 */
package com.luciad.internal.samples.common.layerControls.actions;

import com.luciad.gui.ALcdAction;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdTreeLayered;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Action that works on the layers selected in a layer control. The layer control (or whatever
 * tracks its selection) hands the selected layers to the action with {@link #setLayers(List)};
 * the action then updates its enabled state for them.
 */
public abstract class AbstractLayerTreeAction extends ALcdAction {

  private final ILcdLayered fLayered;
  /**
   * Owned copy of the list last given to setLayers; it never holds null and is cleared and
   * refilled on every call.
   */
  private final List<ILcdLayer> fLayers = new ArrayList<ILcdLayer>();

  /**
   * @param aLayered the layered (usually a view) that holds the layers this action works on. It
   *                 may be <code>null</code> for an action that is only used on explicitly set layers.
   */
  protected AbstractLayerTreeAction(ILcdLayered aLayered) {
    fLayered = aLayered;
    // Starts disabled because no layers have been set yet.
    setEnabled(false);
  }

  public ILcdLayered getLayered() {
    return fLayered;
  }

  /**
   * @return the root node of the layered when it is a layer tree, else <code>null</code>.
   */
  public ILcdLayerTreeNode getRootNode() {
    return fLayered instanceof ILcdTreeLayered ? ((ILcdTreeLayered) fLayered).getRootNode() : null;
  }

  /**
   * Sets the layers this action works on, typically the selected layers of a layer control.
   */
  public void setLayers(List<? extends ILcdLayer> aLayers) {
    fLayers.clear();
    if (aLayers != null) {
      for (ILcdLayer layer : aLayers) {
        if (layer != null) {
          fLayers.add(layer);
        }
      }
    }
    layersChanged();
    // An empty list disables the action without calling isEnabledFor, so subclasses only ever see
    // at least one layer; a list holding only nulls counts as empty.
    setEnabled(!fLayers.isEmpty() && isEnabledFor(getLayers()));
  }

  /**
   * @return the layers this action works on (a read-only view).
   */
  public List<ILcdLayer> getLayers() {
    // The wrapper reflects the internal list, so a held reference sees the contents of later
    // setLayers calls.
    return Collections.unmodifiableList(fLayers);
  }

  /**
   * Called when the layers of this action changed, before the enabled state is updated.
   */
  protected void layersChanged() {
    fireLayersChanged();
  }

  private void fireLayersChanged() {
    firePropertyChange("layers", null, getLayers());
  }

  /**
   * @param aLayers the current (non-empty) layers of this action
   * @return whether this action can be performed on the given layers
   */
  protected abstract boolean isEnabledFor(List<ILcdLayer> aLayers);
}
