/*
 * Boolean layer action built on AbstractLayerPropertyAction; the three property hooks are routed
 * to the abstract isApplicable, getStatus and setStatus. Whenever the layer set changes,
 * layersChanged moves one shared listener from the previously listened Lightspeed layers to the
 * current ones. That listener calls the base layersChanged on paint state events of the configured
 * type, so the toggle state is refreshed after changes made elsewhere.
 */
package com.luciad.internal.samples.lightspeed.common.layercontrols;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.samples.common.layerControls.actions.AbstractLayerPropertyAction;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerStateListener;
import com.luciad.view.lightspeed.layer.TLspLayerPaintStateEvent;
import com.luciad.view.lightspeed.layer.TLspLayerStateEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Toggle action for a state of a paint representation of Lightspeed layers (for example whether
 * the labels are visible). Subclasses tell which layers apply and read and set the state; the
 * action follows the paint state events of the given type of its layers, so changes made elsewhere
 * are reflected too.
 */
public abstract class PaintRepresentationAction extends AbstractLayerPropertyAction {

  private final TLspLayerPaintStateEvent.Type eventType;
  /**
   * The layers that currently carry stateListener, kept so that exactly those can be detached
   * later; it holds only ILspLayer instances.
   */
  private final List<ILspLayer> listenedLayers = new ArrayList<ILspLayer>();
  private final ILspLayerStateListener stateListener = new ILspLayerStateListener() {
    @Override
    public void layerStateEvent(TLspLayerStateEvent aLayerStateEvent) {
      // Only paint state events change the state this action toggles.
    }

    @Override
    public void layerPaintStateEvent(TLspLayerPaintStateEvent aEvent) {
      // Other paint state types are ignored. The call goes to super.layersChanged, not to this
      // class's override, so the listeners are not detached and re-attached on every event.
      if (aEvent.getType() == eventType) {
        PaintRepresentationAction.super.layersChanged();
      }
    }
  };

  /**
   * @param aLayered   the layered holding the layers
   * @param aEventType the type of paint state event that changes the state this action toggles
   * @param aIcon      the icon of the action
   */
  protected PaintRepresentationAction(ILcdTreeLayered aLayered, TLspLayerPaintStateEvent.Type aEventType, ILcdIcon aIcon) {
    super(aLayered, "paintRepresentationState", aIcon);
    eventType = aEventType;
  }

  @Override
  protected void layersChanged() {
    // Listen to exactly the Lightspeed layers this action works on.
    for (ILspLayer layer : listenedLayers) {
      // Detaching from every previous layer first prevents a layer from getting the listener
      // twice, and stops events from layers no longer in getLayers().
      layer.removeLayerStateListener(stateListener);
    }
    listenedLayers.clear();
    for (ILcdLayer layer : getLayers()) {
      if (layer instanceof ILspLayer) {
        ((ILspLayer) layer).addLayerStateListener(stateListener);
        listenedLayers.add((ILspLayer) layer);
      }
    }
    // The base call comes last, once the listened layers match getLayers().
    super.layersChanged();
  }

  @Override
  protected boolean supportsLayer(ILcdLayer aLayer) {
    return isApplicable(aLayer);
  }

  @Override
  protected boolean getPropertyValue(ILcdLayer aLayer) {
    return getStatus(aLayer);
  }

  @Override
  protected void setPropertyValue(boolean aNewValue, ILcdLayer aLayer) {
    setStatus(aNewValue, aLayer);
  }

  /**
   * @return whether the state can be toggled on the given layer
   */
  protected abstract boolean isApplicable(ILcdLayer aLayer);

  /**
   * @return the state of the given (applicable) layer
   */
  protected abstract boolean getStatus(ILcdLayer aLayer);

  /**
   * Sets the state of the given (applicable) layer.
   */
  protected abstract void setStatus(boolean aStatus, ILcdLayer aLayer);
}
