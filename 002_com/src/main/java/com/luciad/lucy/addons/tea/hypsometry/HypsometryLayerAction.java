/*
 * Builds hypsometric layers from the models of the selected GXY layers on the active map. The
 * action's enabled state is true when any selected layer's model passes ModelSupport.isSupported.
 * It is recomputed when the layer list changes and when a layer fires a visible change through the
 * shared VisibilityListener. Each enabled change is mirrored into the shared properties under
 * LAYER_ACTION_USABLE_KEY, which the panel listens to. On perform, each supported layer gets a
 * hypsometric layer that is initialized with HypsometryLayerCallback and then handed to a
 * SinglePointWrapper on the AWT thread.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.tea.GxyLayerTypeProviderWrapper;
import com.luciad.internal.lucy.util.model.ModelSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * Instances of this class create hypsometric layers for the models of the selected layers.
 */
class HypsometryLayerAction
    extends GxyLayerTypeProviderWrapper {

  private static Logger sLogger = LoggerFactory.getLogger(HypsometryLayerAction.class.getName());

  private TLcyHypsometryAddon addon;
  ALcyProperties properties;
  /**
   * One listener instance is shared by all selected layers, so setLayers can remove it by
   * identity.
   */
  private PropertyChangeListener visibilityListener = new VisibilityListener(this);

  private HypsometryLayerAction(ILcyLucyEnv aLucyEnv, TLcyHypsometryAddon aAddon, ALcyProperties aProperties) {
    super(aLucyEnv);
    addon = aAddon;
    properties = aProperties;
    // Enabled must be computed before it is copied into the properties on the next line; the
    // EnabledPropertyListener is added last so that later changes are propagated as well.
    updateEnabled();
    // Notifies the panel that the action has become enabled or disabled.
    setLayerActionUsable(this.isEnabled());
    // Keeps the usable property in sync with the enabled state of this action.
    addPropertyChangeListener(new EnabledPropertyListener(this));
  }

  public static HypsometryLayerAction create(ILcyLucyEnv aLucyEnv, TLcyHypsometryAddon aAddon, ALcyProperties aProperties) {
    HypsometryLayerAction action = new HypsometryLayerAction(aLucyEnv, aAddon, aProperties);
    action.setMapComponent(aLucyEnv.getMapManager().getActiveMapComponent());
    return action;
  }

  @Override
  public void actionPerformed(ActionEvent e) {

    FormatContext lContext = addon.getFormat();
    ILcdGXYLayerFactory lFactory = addon.getFormat().getGXYLayerFactory();
    MilitarySymbolModelProvider lProvider = addon.getHypsometryProvider();

    for (int i = 0; i < getLayerCount(); i++) {
      ILcdGXYLayer lLayer = (ILcdGXYLayer) getLayer(i);
      ILcdModel lFusionTileModel = lLayer.getModel();

      // Unsupported models are skipped without logging; only a null result from the factory is
      // logged.
      if (ModelSupport.isSupported(lFusionTileModel, getLucyEnv())) {
        ILcdGXYLayer lHypsometricLayer = lFactory.createGXYLayer(lFusionTileModel);
        if (lHypsometricLayer == null) {
          sLogger.warn("The hypsometric layer could not be created.");
        } else {
          try {
            // If initialization is interrupted, the interrupt flag is restored, but the loop goes
            // on and the wrapper below is still scheduled.
            getLucyEnv().getMapManager().getLayerInitializer().initializeLayer(lHypsometricLayer, new HypsometryLayerCallback(this));
          } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
          }

          TLcdAWTUtil.invokeNowOrLater(new SinglePointWrapper(getLucyEnv(), getMapComponent(), lProvider, lContext, lLayer, lHypsometricLayer));
        }

      }
    }
  }

  @Override
  protected void onLayersChanged() {
    updateEnabled();
  }

  @Override
  public void setLayers(List aLayers) {
    // Detaches the listener from the previous layers before they are replaced.
    for (int lIndex = 0; lIndex < getLayerCount(); lIndex++) {
      ((ILcdGXYLayer) getLayer(lIndex)).removePropertyChangeListener(visibilityListener);
    }
    super.setLayers(aLayers);
    for (int lIndex = 0; lIndex < getLayerCount(); lIndex++) {
      ILcdGXYLayer lLayer = (ILcdGXYLayer) getLayer(lIndex);
      // Removing before adding keeps each layer at no more than one registration of this listener.
      lLayer.removePropertyChangeListener(visibilityListener);
      lLayer.addPropertyChangeListener(visibilityListener);
    }
  }

  final void updateEnabled() {
    setEnabled(hasUsableLayer());
  }

  private boolean hasUsableLayer() {
    boolean result = false;
    int lIndex = 0;
    // Stops at the first supported model; an empty layer list yields false, so the action is
    // disabled.
    while ((lIndex < getLayerCount()) && (!result)) {
      result = ModelSupport.isSupported(((ILcdGXYLayer) getLayer(lIndex)).getModel(), getLucyEnv());
      lIndex++;
    }
    return result;
  }

  final void setLayerActionUsable(boolean aValue) {
    properties.putBoolean(TLcyHypsometryAddon.LAYER_ACTION_USABLE_KEY, aValue);
  }

}
