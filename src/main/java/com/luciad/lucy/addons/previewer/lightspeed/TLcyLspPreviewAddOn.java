/*
 * Registers a preview helper that builds Lightspeed layers for previewed models and accepts only
 * Lightspeed map components. Plugging in first checks license modules and the simulator class, and
 * requires that no TLcyPreviewAddOn be registered yet; the preview add-on is then looked up only
 * once the environment reports it is initialized. From that point, the preview add-on's property
 * events drive every Lightspeed main view: a "status" change toggles auto-update on the event
 * dispatch thread, and a "date" change invalidates the views.
 */
package com.luciad.lucy.addons.previewer.lightspeed;

import com.luciad.internal.lucy.addons.previewer.PreviewHelper;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.map.lightspeed.TLcyLspCompositeLayerFactory;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.realtime.TLcdSimulator;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * <p>An ILcyAddOn that extends the functionality of the {@link TLcyPreviewAddOn TLcyPreviewAddOn}
 * with Lightspeed capabilities. The add-on offers a service of type {@link PreviewHelper}
 * that creates Lightspeed layers for previewed models.</p>
 * <p>When the status of the previewer changes, the auto-update mode of the main view of every
 * Lightspeed map is updated. When the date of the previewer changes, those views are invalidated.</p>
 * <p>This add-on must be loaded before the {@link TLcyPreviewAddOn TLcyPreviewAddOn}.</p>
 */
public class TLcyLspPreviewAddOn extends ALcyPreferencesAddOn {

  public TLcyLspPreviewAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspPreviewAddOn.class), ALcyTool.getShortPrefix(TLcyLspPreviewAddOn.class));
  }

  @Override
  public void plugInto(final ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(
        TLinAddOnLicenseUtil.Module.SIMULATOR,
        TLinAddOnLicenseUtil.Module.LIGHTSPEED
    );

    // Force the class loading of TLcdSimulator here, so the code fails early if it is not available.
    loadSimulatorClass();

    TLcyPreviewAddOn previewAddOn = aLucyEnv.retrieveAddOnByClass(TLcyPreviewAddOn.class);
    TLinCheck.checkAddOnIsNull(previewAddOn, "The TLcyPreviewAddOn was loaded before the TLcyLspPreviewAddOn. " +
                                             "This is not allowed. Will not load the TLcyLspPreviewAddOn."
    );

    // Called only after the license, class and order checks, so a failing check stops the add-on
    // before it registers anything with the environment.
    super.plugInto(aLucyEnv);

    aLucyEnv.addService(
        new PreviewHelper() {
          @Override
          public LayerFactory createLayerFactory() {
            return new LayerFactory() {
              @Override
              public List<ILcdLayer> createLayers(ILcdModel aModel) {
                // A new composite factory is built on each call, so it uses the environment as it
                // is when the layer is requested.
                TLcyLspCompositeLayerFactory layerFactory = new TLcyLspCompositeLayerFactory(getLucyEnv());
                if (layerFactory.canCreateLayers(aModel)) {
                  Collection<ILspLayer> layers = layerFactory.createLayers(aModel);
                  // Copying into an ArrayList turns the Collection of ILspLayer into the List of
                  // ILcdLayer that the interface requires.
                  return new ArrayList<>(layers);
                }
                // A model the factory cannot handle gets an empty list, not null.
                return Collections.emptyList();
              }
            };
          }

          @Override
          public boolean isSupportedMapComponent(ILcyGenericMapComponent<?, ?> aMapComponent) {
            return aMapComponent instanceof ILcyLspMapComponent;
          }
        }
    );

    // The preview add-on is loaded after this one, so it can only be looked up once the
    // environment finishes initializing.
    aLucyEnv.addLucyEnvListener(ILcyLucyEnvListener.onceWhenInitialized(this::onLucyInitialized));
  }

  private void onLucyInitialized(ILcyLucyEnv aLucy) {
    TLcyPreviewAddOn previewAddOn = aLucy.retrieveAddOnByClass(TLcyPreviewAddOn.class);
    TLinCheck.checkAddOnNotNull(
        previewAddOn, "The TLcyLspPreviewAddOn was loaded, but the TLcyPreviewAddOn was not. Both are needed."
    );

    registerPreviewListener(previewAddOn);
  }

  private void registerPreviewListener(final TLcyPreviewAddOn aPreviewAddOn) {
    // Applies the current status at once, so views are correct before the first "status" event
    // arrives.
    updateAutoUpdate(aPreviewAddOn);

    aPreviewAddOn.addPropertyChangeListener(
        new PropertyChangeListener() {
          @Override
          public void propertyChange(PropertyChangeEvent evt) {
            // Only the "status" and "date" properties are handled; other property changes are
            // ignored.
            if ("status".equals(evt.getPropertyName())) {
              updateAutoUpdate(aPreviewAddOn);
            } else if ("date".equals(evt.getPropertyName())) {
              invalidateMapViews();
            }
          }
        }
    );
  }

  private void updateAutoUpdate(final TLcyPreviewAddOn aPreviewAddOn) {

    final ILcyLucyEnv lucyEnv = getLucyEnv();
    // Without an environment there are no maps to update, so nothing happens.
    if (lucyEnv == null) {
      return;
    }

    // Auto-update stays on for every status except 1. The value is computed now, so a later status
    // change is applied by its own call.
    final boolean autoUpdate = aPreviewAddOn.getStatus() != 1;

    // The auto-update mode of the views is changed on the event dispatch thread.
    EventQueue.invokeLater(
        new Runnable() {
          @Override
          public void run() {
            for (ILcyGenericMapComponent map : lucyEnv.getCombinedMapManager().getMapComponents()) {
              if (map instanceof ILcyLspMapComponent) {
                final ILcyLspMapComponent lspMap = ((ILcyLspMapComponent) map);
                lspMap.getMainView().setAutoUpdate(autoUpdate);
              }
            }
          }
        }
    );

  }

  private void invalidateMapViews() {

    final ILcyLucyEnv lucyEnv = getLucyEnv();
    if (lucyEnv == null) {
      return;
    }

    // Unlike updateAutoUpdate, this loop runs directly on the thread that fired the "date" event.
    for (ILcyGenericMapComponent map : lucyEnv.getCombinedMapManager().getMapComponents()) {
      if (map instanceof ILcyLspMapComponent) {
        final ILcyLspMapComponent lspMap = ((ILcyLspMapComponent) map);
        lspMap.getMainView().invalidate(true, this, "Previewer date changed");
      }
    }
  }

  private void loadSimulatorClass() {
    // The returned name is discarded; only resolving the class literal matters.
    TLcdSimulator.class.getSimpleName();
  }

}
