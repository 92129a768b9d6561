package com.luciad.lucy.map.lightspeed.controller;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.drawing.util.DrawingUtil;
import com.luciad.internal.samples.lucy.util.ConfirmDialogs;
import com.luciad.lucy.map.action.lightspeed.TLcyLspCreateLayerAction;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.manipulation.ALspCreateControllerModel;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.Window;
import java.util.Collections;

/**
 * <p>Abstract base implementation of {@link ALspCreateControllerModel} which can be used to
 * create instances of {@link ILspController} that can be used to create new objects for layers in
 * Light Speed views.
 * </p>
 * <p>
 * An instance of this class makes sure that a valid target layer is returned by
 * {@link #getLayer(ILspView)} when a create controller is activated:
 * <ul>
 * <li>a new create layer is created if no suitable target layer was imported/created yet or set using {@link #setCurrentLayer}</li>
 * <li>the target layer is made editable</li>
 * <li>and selectable</li>
 * <li>and visible</li>
 * <li>the target layer is selected in the {@link #getMapComponent() map component}</li>
 * </ul>
 * </p>
 */
public abstract class ALcyLspCreateControllerModel extends ALspCreateControllerModel {

  /**
   * Null when built through the no-argument constructor, in which case selectLayer does nothing.
   */
  private final ILcyLspMapComponent mapComponent;
  private ILspInteractivePaintableLayer currentLayer;
  private TLcyLspCreateLayerAction createLayerAction;

  /**
   * Creates a new create controller model.
   *
   */
  protected ALcyLspCreateControllerModel() {
    this.mapComponent = null;
    this.createLayerAction = null;
  }

  /**
   * Creates a new create controller model.
   *
   * @param aMapComponent        the {@link ILcyLspMapComponent} in which to work
   * @param aCreateLayerAction   the action that is used to create a new layer when no suitable layer can be found.
   *                             May be <code>null</code>.
   */
  protected ALcyLspCreateControllerModel(ILcyLspMapComponent aMapComponent, TLcyLspCreateLayerAction aCreateLayerAction) {
    this.mapComponent = aMapComponent;
    this.createLayerAction = aCreateLayerAction;
  }

  /**
   * Get the currently used target layer for new objects.
   *
   * @return the currently used target layer for new objects or <code>null</code> if a suitable {@code ILspInteractivePaintableLayer}
   * is used the next time the create controller is activated.
   */
  public final ILspInteractivePaintableLayer getCurrentLayer() {
    return currentLayer;
  }

  /**
   * Set the currently used target layer for new objects.
   *
   * @param aCurrentLayer The currently used target layer for new objects or <code>null</code>
   *                      if a suitable {@code ILspInteractivePaintableLayer}
   *                      should be used the next time the create controller is activated.
   */
  public final void setCurrentLayer(ILspInteractivePaintableLayer aCurrentLayer) {
    currentLayer = aCurrentLayer;
  }

  /**
   * Get the action which is used to create new layers.
   *
   * @return The action which is used to create new layers.
   * May be <code>null</code>.
   */
  public final TLcyLspCreateLayerAction getCreateLayerAction() {
    return createLayerAction;
  }

  /**
   * Set the action which should be used to create new layers.
   *
   * @param aCreateLayerAction The new create layer action.
   *                           This {@code TLcyLspCreateLayerAction} is only used if the user hasn't created or selected
   *                           any other layer yet.
   *                           May be <code>null</code>.
   */
  public final void setCreateLayerAction(TLcyLspCreateLayerAction aCreateLayerAction) {
    createLayerAction = aCreateLayerAction;
  }

  /**
   * First tries to find a suitable layer to create an interactive paintable object for using two approaches:
   * <ul>
   * <li> - if a layer was already used when the create was activated, then this layer is re-used.</li>
   * <li> - otherwise the action to create a layer is used</li>
   * </ul>
   *
   * Returns <code>null</code> if no layer is found or the layer cannot be made editable.
   *
   * @see #getCurrentLayer
   * @see #createLayer(ILspView)
   */
  @Override
  public ILspInteractivePaintableLayer getLayer(ILspView aView) {
    // A layer set explicitly or from an earlier activation takes precedence. A new layer is only
    // created when none is set.
    ILspInteractivePaintableLayer result = getCurrentLayer();
    if (result == null) {
      result = createLayer(aView);
      setCurrentLayer(result);
    }
    if (result == null) {
      return null;
    }

    // The layer is selected, shown and made selectable before the editability check, so these side
    // effects happen even if null is returned afterwards.
    selectLayer(result);
    ensureVisible(result);
    ensureSelectable(result);
    // This may ask the user to confirm. If the layer is still not editable afterwards, no target
    // layer is returned.
    makeEditable(aView, result);

    // The check is repeated because makeEditable might not succeed, for example if the user
    // declines.
    if (!result.isEditable()) {
      return null;
    }
    return result;
  }

  /**
   * Get the map component for which this create controller model works.
   *
   * @return the map component for which this create controller model works.
   */
  public final ILcyLspMapComponent getMapComponent() {
    return mapComponent;
  }

  private void makeEditable(ILspView aView, ILspInteractivePaintableLayer aResult) {
    // Asking is skipped when the layer is already editable, so no dialog appears in that case.
    if (!aResult.isEditable()) {
      ConfirmDialogs.confirmEditable(aResult, getParentWindow(aView));
    }
  }

  private void ensureSelectable(ILspInteractivePaintableLayer aResult) {
    if (!aResult.isSelectable()) {
      aResult.setSelectable(true);
    }
  }

  private void ensureVisible(ILspInteractivePaintableLayer aResult) {
    if (!aResult.isVisible()) {
      aResult.setVisible(true);
    }
  }

  private void selectLayer(ILspInteractivePaintableLayer aResult) {
    if (mapComponent != null) {
      // This replaces the whole selection with just the target layer.
      mapComponent.setSelectedLayersAsList(Collections.<ILspLayer>singletonList(aResult));
    }
  }

  private ILspInteractivePaintableLayer createLayer(ILspView aView) {
    ILspInteractivePaintableLayer createdLayer = null;

    // A null action means no layer can be created, and getLayer then returns null.
    if (createLayerAction != null) {
      ILcdLayer layer = DrawingUtil.createLayerWithConfirmation(createLayerAction);
      // A created layer that is not interactive-paintable is ignored, so the result is null.
      if (layer instanceof ILspInteractivePaintableLayer) {
        createdLayer = ((ILspInteractivePaintableLayer) layer);
      }
    }
    return createdLayer;
  }

  private Window getParentWindow(ILspView aView) {
    // For AWT views the host component is searched for the window. Otherwise the view object
    // itself is passed.
    return TLcdAWTUtil.findParentWindow(aView instanceof ILspAWTView ? ((ILspAWTView) aView).getHostComponent() : aView);
  }

}
