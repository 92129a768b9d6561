/*
 * Installs hill-shading, orientation, orientation angle, slope and ridge/valley support for GXY
 * maps by creating hypsometry layers from selected elevation layers. For each selected GXY layer
 * whose model has a height provider, it builds a hypsometry layer over that same model, configures
 * it, and queues it to be added to the active map. Two things recompute the enabled state:
 * selection changes, and a visibility listener attached to every selected layer. Every change of
 * the enabled property is copied into the shared properties under a fixed key, so other code can
 * read whether the action is usable.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.tea.PropertyPrefixFilter;
import com.luciad.internal.lucy.util.height.ModelHeightUtil;
import com.luciad.internal.lucy.util.properties.FilteredProperties;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

class LayerHypsometryAction extends com.luciad.internal.lucy.addons.tea.LayerSelectionAddon {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(LayerHypsometryAction.class.getName());

  private TLcyHypsometryAddon hypsometryAddOn;
  private ALcyProperties properties;
  /**
   * A single listener instance is shared by all selected layers, so setSelectedLayers can remove
   * it from the old layers by identity.
   */
  private PropertyChangeListener layerPropertyListener = new VisibilityListener(this);

  private LayerHypsometryAction(ILcyLucyEnv aLucyEnv, TLcyHypsometryAddon aHypsometryAddOn, ALcyProperties aProperties) {
    super(aLucyEnv);
    this.hypsometryAddOn = aHypsometryAddOn;
    this.properties = aProperties;

    // The enabled state is computed and stored once here because the listener added just below
    // only sees later changes.
    this.updateEnabled();
    this.saveUsableState(isEnabled());
    this.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent aEvent) {
        if ("enabled".equals(aEvent.getPropertyName())) {
          // The cast relies on the enabled property event carrying a Boolean new value.
          saveUsableState((Boolean) aEvent.getNewValue());
        }
      }
    });
  }

  public static LayerHypsometryAction create(ILcyLucyEnv aLucyEnv, TLcyHypsometryAddon aHypsometryAddOn, ALcyProperties aProperties) {
    LayerHypsometryAction action = new LayerHypsometryAction(aLucyEnv, aHypsometryAddOn, aProperties);
    // The action starts out tied to whichever map is active when it is created.
    action.setActiveMapComponent(aLucyEnv.getMapManager().getActiveMapComponent());
    return action;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // Create the relevant objects.
    ALcyFormat format = hypsometryAddOn.getFormat();
    // Layers come from the add-on's format factory, so the cast to HypsometryLayer inside the
    // runnable below depends on that factory's output.
    ILcdGXYLayerFactory layer_factory = hypsometryAddOn.getFormat().getGXYLayerFactory();
    TLcyHypsometryBackEnd hypsometry_backend = hypsometryAddOn.getHypsometryBackEnd();

    // For each selected layer with a height provider, create a hypsometry layer.
    for (int i = 0; i < getSelectedLayerCount(); i++) {
      // Every selected layer is assumed to be a GXY layer; any other layer type fails this cast.
      ILcdGXYLayer elevation_layer = (ILcdGXYLayer) getSelectedLayer(i);
      ILcdModel model = elevation_layer.getModel();
      // Layers without a height provider are skipped without a log entry, unlike a failed layer
      // creation.
      if (ModelHeightUtil.hasHeightProvider(model, getLucyEnv())) {
        ILcdGXYLayer hypsometry_layer = layer_factory.createGXYLayer(model);
        if (hypsometry_layer == null) {
          sLogger.warn("The hypsometric layer could not be created.");
        } else {
          // Pass the properties of the tea layer filter to the hypsometry layer.
          try {
            // Runs the setup against the layer through the paint facade and blocks until it is
            // done, so the layer is fully configured before it is queued for the map.
            getLucyEnv().getMapManager().getAsynchronousPaintFacade().invokeAndWaitOnGXYLayer(hypsometry_layer, new ILcdGXYAsynchronousLayerRunnable() {
              @Override
              public void run(ILcdGXYLayer aSafeGXYLayer) {
                // Only the tea layer properties, selected by their prefix, are copied onto the
                // layer's own properties, and then its color map is refreshed and validated.
                HypsometryLayer layer = (HypsometryLayer) aSafeGXYLayer;

                // Filter the properties of the tea layer filter.
                ALcyProperties only_tea_layer_properties = new FilteredProperties(properties, new PropertyPrefixFilter("TLcyHypsometryAddon.layer.tea."));

                // Use the filtered properties to set up the hypsometry layer.
                ALcyProperties.synchronizeSFCT(only_tea_layer_properties, layer.getProperties());

                // And finally, call methods to ensure everything is up-to-date.
                layer.refreshColorMap(true);
                layer.ensureValid();
              }
            });
          } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller; the layer is still queued for the map
            // afterwards.
            Thread.currentThread().interrupt();
          }

          // Add the layers to the map.
          TLcdAWTUtil.invokeLater(new TLcyHypsometryActionUtil.AddLayerRunnable(getLucyEnv(), getActiveMapComponent(), hypsometry_backend, format, elevation_layer, hypsometry_layer));
        }
      }
    }
  }

  @Override
  protected void selectionChanged() {
    this.updateEnabled();
  }

  /**
   * Moves the visibility listener from the old selection to the new one; removing before adding on
   * the new layers keeps a layer that stays selected from holding it twice.
   */
  @Override
  public void setSelectedLayers(List aLayerList) {
    // Remove and add (double check) the listener from the old and new layers
    for (int i = 0; i < getSelectedLayerCount(); i++) {
      ILcdGXYLayer layer = (ILcdGXYLayer) getSelectedLayer(i);
      layer.removePropertyChangeListener(layerPropertyListener);
    }
    super.setSelectedLayers(aLayerList);
    for (int i = 0; i < getSelectedLayerCount(); i++) {
      ILcdGXYLayer layer = (ILcdGXYLayer) getSelectedLayer(i);
      layer.removePropertyChangeListener(layerPropertyListener);
      layer.addPropertyChangeListener(layerPropertyListener);
    }
  }

  private void updateEnabled() {
    setEnabled(hasUsableLayer());
  }

  private boolean hasUsableLayer() {
    boolean is_usable = false;
    // Stops at the first usable layer; with A (no height provider) and B (with one) selected, the
    // loop ends at B and returns true, and an empty selection returns false.
    for (int i = 0; i < getSelectedLayerCount() && !is_usable; i++) {
      ILcdGXYLayer layer = (ILcdGXYLayer) getSelectedLayer(i);
      is_usable = ModelHeightUtil.hasHeightProvider(layer.getModel(), getLucyEnv());
    }
    return is_usable;
  }

  private void saveUsableState(boolean aUsable) {
    // Written on every enabled change, so the stored value always matches the latest enabled
    // state.
    properties.putBoolean("TLcyHypsometryAddon.gui.provider.layerActionUsable", aUsable);
  }

  /**
   * Receives layer property events and passes them, together with the action supplied by the base
   * class, to onVisibleChanged.
   */
  private static class VisibilityListener extends ALcdWeakPropertyChangeListener<LayerHypsometryAction> {
    public VisibilityListener(LayerHypsometryAction aProvider) {
      super(aProvider);
    }

    protected void onVisibleChanged(LayerHypsometryAction aAction, PropertyChangeEvent aPropertyChangeEvent) {
      // Only visible property events trigger a recompute; all other layer property changes are
      // ignored.
      if ("visible".equals(aPropertyChangeEvent.getPropertyName())) {
        aAction.updateEnabled();
      }
    }

    protected void propertyChangeImpl(LayerHypsometryAction o, PropertyChangeEvent event) {
      onVisibleChanged(o, event);
    }
  }
}
