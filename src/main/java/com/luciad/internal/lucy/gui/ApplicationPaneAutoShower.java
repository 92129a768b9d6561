/*
 * Switches the application pane on when a map shows a layer whose model the model filter accepts,
 * and off again once no map does. The model filter is wrapped into a layer filter and handed to
 * the superclass, whose layer and map component callbacks drive the updates. A change of the model
 * filter itself triggers a rescan of every map. All updates go through setApplicationPaneActive,
 * which does nothing while the Lucy environment is closing, closed, disposing or disposed.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyApplicationPaneTool;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdDynamicFilter;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;

import java.io.Serializable;
import java.util.List;

/**
 * Mediator that controls the activation of the application pane based on whether a layer whose model is accepted
 * by a model filter is present on a map.
 */
public final class ApplicationPaneAutoShower extends AbstractLayeredMapTracker {

  private final ILcyLucyEnv fLucyEnv;
  private final ALcyApplicationPaneTool applicationPaneTool;

  public ApplicationPaneAutoShower(ILcyLucyEnv aLucyEnv, ALcyApplicationPaneTool aApplicationPaneTool, ILcdDynamicFilter<ILcdModel> aModelFilter) {
    super(aLucyEnv, createLayerFilter(aModelFilter));
    fLucyEnv = aLucyEnv;
    applicationPaneTool = aApplicationPaneTool;
    // Filter changes re-evaluate the pane through TLcdAWTUtil.invokeAndWait, which rescans every
    // map from scratch rather than a single layer.
    aModelFilter.addChangeListener(aChangeEvent -> TLcdAWTUtil.invokeAndWait(this::updateActiveState));
  }

  private void updateActiveState() {
    setApplicationPaneActive(anyMapComponentHasAutoshowLayer());
  }

  private static ILcdFilter<ILcdLayer> createLayerFilter(ILcdFilter<ILcdModel> aModelFilter) {
    // The intersection cast makes the lambda Serializable as well as an ILcdFilter; a layer is
    // accepted when the model filter accepts its model.
    return (ILcdFilter<ILcdLayer> & Serializable) aLayer -> isModelAccepted(aModelFilter, aLayer);
  }

  private void setApplicationPaneActive(boolean aActive) {
    if (isLucyEnvBusy()) {
      return;
    }

    // Reset disposable
    applicationPaneTool.setApplicationPaneActive(aActive);
    // Only activation clears the disposable flag; deactivating leaves it as it was, and a tool
    // that has no pane yet is skipped.
    if (aActive) {
      ILcyApplicationPane applicationPane = applicationPaneTool.getApplicationPane();
      if (applicationPane != null) {
        applicationPane.setDisposable(false);
      }
    }

  }

  @Override
  protected void onLayerAdded(ILcdLayer aLayer, ILcdLayered aLayered) {
    // Activates without rescanning, while removal must rescan because another accepted layer may
    // still be present.
    setApplicationPaneActive(true);
  }

  @Override
  protected void onLayerRemoved(ILcdLayer aLayer, ILcdLayered aLayered) {
    setApplicationPaneActive(anyMapComponentHasAutoshowLayer());
  }

  // Combined map manager callbacks

  @Override
  protected void onMapComponentAdded(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    if (isLucyEnvBusy()) {
      return;
    }
    // One new map cannot make an already active pane more active, so the scan is skipped; removal
    // below likewise only matters while the pane is active.
    if (applicationPaneTool.isApplicationPaneActive()) {
      return;
    }
    // Assumes the new map's main view is ILcdLayered; only this map is scanned, so a map without
    // accepted layers just deactivates an already inactive pane.
    ILcdLayered layered = (ILcdLayered) aMapComponent.getMainView();
    setApplicationPaneActive(hasAutoshowLayer(layered));
  }

  @Override
  protected void onMapComponentRemoved(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    if (isLucyEnvBusy()) {
      return;
    }
    if (!applicationPaneTool.isApplicationPaneActive()) {
      return;
    }

    setApplicationPaneActive(anyMapComponentHasAutoshowLayer());
  }

  /**
   * Stops at the first map holding an accepted layer; with no maps, or only non-layered views, it
   * returns false and the pane is switched off.
   */
  private boolean anyMapComponentHasAutoshowLayer() {
    List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> mapComponents = fLucyEnv.getCombinedMapManager().getMapComponents();
    for (ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent : mapComponents) {
      ILcdView mainView = mapComponent.getMainView();
      if (mainView instanceof ILcdLayered && hasAutoshowLayer((ILcdLayered) mainView)) {
        return true;
      }
    }
    return false;
  }

  private boolean hasAutoshowLayer(ILcdLayered aLayered) {
    int count = aLayered.layerCount();
    for (int i = 0; i < count; i++) {
      ILcdLayer layer = aLayered.getLayer(i);
      if (acceptLayer(layer)) {
        return true;
      }
    }
    return false;
  }

  // Lucy environment states in which the application pane is left untouched
  private boolean isLucyEnvBusy() {
    return fLucyEnv.getLucyEnvState() == ILcyLucyEnv.STATE_CLOSING ||
           fLucyEnv.getLucyEnvState() == ILcyLucyEnv.STATE_CLOSED ||
           fLucyEnv.getLucyEnvState() == ILcyLucyEnv.STATE_DISPOSING ||
           fLucyEnv.getLucyEnvState() == ILcyLucyEnv.STATE_DISPOSED;
  }

  private static boolean isModelAccepted(ILcdFilter aModelFilter, ILcdLayer aLayer) {
    return aModelFilter.accept(aLayer.getModel());
  }
}
