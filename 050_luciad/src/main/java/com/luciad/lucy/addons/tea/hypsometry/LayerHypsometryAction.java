/*
 * Action that is enabled while at least one selected layer's model passes the usability check.
 * When triggered, it creates a hypsometric layer for each such layer and hands both layers to d
 * for processing. Its enabled state is published into the layerActionUsable property that
 * ActionSelectionPanel reads. Visibility changes on the currently selected layers re-check that
 * state through VisibilityListener.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.addons.tea.aS;
import com.luciad.lucy.util.e.a_2;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

class LayerHypsometryAction extends aS {

  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(LayerHypsometryAction.class.getName());

  private TLcyHypsometryAddon addon;

  a_2 properties;

  /**
   * refreshEnabled runs before setLayerUsable so the published flag starts at the computed state.
   * EnabledChangeListener then keeps the flag in step with later changes.
   */
  private LayerHypsometryAction(com.luciad.lucy.d aServiceLookup, TLcyHypsometryAddon aAddon, a_2 aPropertySettings) {
    super(aServiceLookup);
    addon = aAddon;
    properties = aPropertySettings;
    refreshEnabled();
    setLayerUsable(isEnabled());

    addPropertyChangeListener(new EnabledChangeListener(this));
  }

  /**
   * A private constructor plus factory ensures f is called only on a fully constructed action.
   */
  public static LayerHypsometryAction create(com.luciad.lucy.d aServiceLookup, TLcyHypsometryAddon aAddon, a_2 aPropertySettings) {
    LayerHypsometryAction action = new LayerHypsometryAction(aServiceLookup, aAddon, aPropertySettings);
    action.f(aServiceLookup.cuM().cJo());
    return action;
  }


  public void actionPerformed(ActionEvent evt) {
    com.luciad.lucy.format.b gtiffFormat = addon.getFormat();
    ILcdGXYLayerFactory layerFactory = addon.getFormat().getGXYLayerFactory();
    j modelFactory = addon.eGk();
    // Layers whose model fails the check are skipped without a message. A failed layer creation is
    // logged and the loop continues.
    for (int i = 0; i < cKn(); i++) {
      com.luciad.view.gxy.A layerSource = (com.luciad.view.gxy.A) yO(i);
      com.luciad.model.ILcdModel modelSource = layerSource.getModel();
      if (com.luciad.internal.lucy.util.b.a.a(modelSource, getLucyEnv())) {
        // Create layer for the model source
        com.luciad.view.gxy.A layerDestination = layerFactory.createGXYLayer(modelSource);
        if (layerDestination == null) {
          sLogger.warn("The hypsometric layer could not be created.");
          continue;
        }

        // Let the layer initializer run on the new layer.
        try {
          // If the wait is interrupted, the interrupt flag is restored and the layer is still
          // handed on to d below.
          getLucyEnv().cuM().eLR().c(layerDestination, new HypsometryLayerInitializer(this));
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }

        com.luciad.gui.r.f(new d(getLucyEnv(),
                 cJo(),
                 modelFactory,
                 gtiffFormat,
                 layerSource,
                 layerDestination));
      }
    }
  }

  @Override
  protected void cIA() {
    refreshEnabled();
  }

  @Override
  public void dd(List aLayers) {
    // Listeners are detached from the old layers before super.dd replaces the list. On the new
    // layers they are removed and then added again, so a layer that was already watched never
    // holds the listener twice.
    for (int i = 0; i < cKn(); i++) {
      ((com.luciad.view.gxy.A) yO(i)).removePropertyChangeListener(visibilityListener);
    }

    super.dd(aLayers);

    for (int i = 0; i < cKn(); i++) {
      com.luciad.view.gxy.A layer = (com.luciad.view.gxy.A) yO(i);
      layer.removePropertyChangeListener(visibilityListener);
      layer.addPropertyChangeListener(visibilityListener);
    }
  }

  private PropertyChangeListener visibilityListener = new VisibilityListener(this);

  final void refreshEnabled() {
    setEnabled(hasUsableLayers());
  }

  private boolean hasUsableLayers() {
    boolean usable = false;
    // Stops at the first usable layer. With no layers the result is false.
    for (int i = 0; i < cKn() && !usable; i++) {
      usable = com.luciad.internal.lucy.util.b.a.a(((com.luciad.view.gxy.A) yO(i)).getModel(), getLucyEnv());
    }
    return usable;
  }

  final void setLayerUsable(boolean aUsable) {
    // Written to the shared store, where LayerUsableListener picks it up for the panel.
    properties.N("TLcyHypsometryAddon.gui.provider.layerActionUsable", aUsable);
  }
}
