/*
 * Adds ECDIS styling to WMS layers. plugInto checks products and add-on order, registers the style
 * factory and two model-filter services, and listens for maps being created and removed. In every
 * layered map view, each current and later-added layer with a WMS model gets two
 * EcdisStyleRefresher listeners. One listens on the S-52 or AML display settings and one on the
 * S-101 settings. The layer also gets model listeners driven by the two model filters. When a
 * setting changes, the matching refresher rebuilds the SLD styles through the shared
 * WmsStyleFactory.
 */
package com.luciad.lucy.addons.wmsclient.ecdis;

import com.luciad.format.s101.model.TLcdS101ModelDecoder;
import com.luciad.format.s57.S57ProductType;
import com.luciad.format.s57.TLcdS57UnifiedModelDecoder;
import com.luciad.internal.lucy.addons.filter.ModelFilter;
import com.luciad.internal.lucy.addons.s101settings.ModelFilterHolder;
import com.luciad.internal.lucy.addons.s101settings.S101SettingsStore;
import com.luciad.internal.lucy.addons.s52settings.S52SettingsStore;
import com.luciad.internal.lucy.addons.wmsclient.ecdis.TLcyWMSEcdisUtil;
import com.luciad.internal.lucy.util.ProductId;
import com.luciad.internal.lucy.util.ValidationUtil;
import com.luciad.internal.util.Assert;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.addons.s57.TLcyS57DecoderAddOn;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.lucy.util.AbstractLucyTool;
import com.luciad.model.ILcdModel;
import com.luciad.util.AbstractFilter;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.wms.client.model.ALcdWMSNamedLayer;
import com.luciad.wms.client.model.TLcdOGCWMSProxyModelDecoder;

import java.io.Serializable;

/**
 * Adds support for the rendering of S-52 and S-101 styled WMS layers.
 * <p/>
 * <b>NOTE</b> The TLcyWMSEcdisAddOn should be plugged in before the TLcyS57DecoderAddOn.
 */
public final class TLcyWMSEcdisAddOn extends ALcyPreferencesAddOn {

  /**
   * A single listener instance is kept so that the same object added to each view can later be
   * removed from it. The intersection cast makes the lambda serializable.
   */
  private final ILcdLayeredListener layeredListener = (ILcdLayeredListener & Serializable) this::onLayeredStateChanged;
  /**
   * EcdisLayerFilter accepts S-101 models and EcdisModelFilter accepts S-52 or AML models.
   */
  private final AbstractFilter<ILcdModel> s101ModelFilter = new EcdisLayerFilter(this);
  private final AbstractFilter<ILcdModel> s52ModelFilter = new EcdisModelFilter(this);
  private WmsStyleFactory styleFactory;

  public TLcyWMSEcdisAddOn() {
    super(AbstractLucyTool.getLongPrefix(TLcyWMSEcdisAddOn.class), AbstractLucyTool.getShortPrefix(TLcyWMSEcdisAddOn.class));
  }

  private void ensureClassesLoaded() {
    // Forces these decoder classes to be loaded up front
    TLcdS57UnifiedModelDecoder.class.getSimpleName();
    TLcdS101ModelDecoder.class.getSimpleName();
    TLcdOGCWMSProxyModelDecoder.class.getName();
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    ValidationUtil.validate(new ProductId[]{ProductId.WMS_CLIENT, ProductId.ECDIS});

    ensureClassesLoaded();

    // The check passes only while TLcyS57DecoderAddOn cannot yet be retrieved from the
    // environment, so this add-on has to be plugged in first.
    Assert.checkTrue(aLucyEnv.retrieveAddOnByClass(TLcyS57DecoderAddOn.class) == null,
                     "The " + getClass().getSimpleName() +
                     " needs to be plugged in before the " +
                     TLcyS57DecoderAddOn.class.getSimpleName());

    super.plugInto(aLucyEnv);

    // Install specific style factories for ECDIS
    styleFactory = new WmsStyleFactory(aLucyEnv);
    // styleFactory is created before the map listeners are added, because attachModelListeners
    // passes it to every refresher it builds.
    aLucyEnv.addService(styleFactory);
    aLucyEnv.addService(new ModelFilter(s52ModelFilter));
    aLucyEnv.addService(new ModelFilterHolder(s101ModelFilter));

    // Attach the settings and model listeners to the layers of every map
    aLucyEnv.getCombinedMapManager().addMapManagerListener(MapManagerListener.onMapCreated(this::attachLayerListeners), true);
    // attachLayerListeners runs for each map reported as created, and detachLayerListeners runs
    // for each map reported as removed.
    aLucyEnv.getCombinedMapManager().addMapManagerListener(MapManagerListener.onMapRemoved(this::detachLayerListeners));
  }

  private void attachLayerListeners(final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aViewPanel) {
    ILcdView view = aViewPanel.getMainView();
    // Views that are not layered are skipped. Existing layers are wired first; layers added later
    // are handled by onLayeredStateChanged through the layered listener.
    if (view instanceof ILcdLayered) {
      final ILcdLayered layerContainerView = (ILcdLayered) view;
      layerContainerView.getLayers().forEach(this::attachModelListeners);
      layerContainerView.addLayeredListener(layeredListener);
    }
  }

  private void attachModelListeners(final ILcdLayer aLayer) {
    if (aLayer != null) {
      ILcdModel contextModel = aLayer.getModel();
      // Models that are not WMS models get no listeners. The settings are chosen by model kind:
      // AML models follow the AML display, and all other WMS models follow the S-57 display.
      if (TLcyWMSEcdisUtil.isWmsModel(contextModel)) {
        final boolean isAmlModel = TLcyWMSEcdisUtil.isAmlModel(contextModel);
        final S57ProductType displayMode = isAmlModel ? S57ProductType.AML : S57ProductType.S57;
        // Each refresher's filter limits it to SLD layers of its own standard. An S-52 settings
        // change therefore leaves S-101 layers untouched, and the reverse also holds.
        S52SettingsStore.getOrCreateDisplay(getLucyEnv(), displayMode)
            .addPropertyChangeListener(new EcdisStyleRefresher(contextModel, this.styleFactory, (ILcdFilter<ALcdWMSNamedLayer> & Serializable) wmsLayer -> TLcyWMSEcdisUtil.isS52OrAMLSLDLayer(wmsLayer)));
        S101SettingsStore.getOrCreateSettings(getLucyEnv())
            .addPropertyChangeListener(new EcdisStyleRefresher(contextModel, this.styleFactory, (ILcdFilter<ALcdWMSNamedLayer> & Serializable) wmsLayer -> TLcyWMSEcdisUtil.isS101SLDLayer(wmsLayer)));

        // The model listeners get the same filter instances that plugInto registers as services.
        contextModel.addModelListener(new FilteredModelListener(this.s52ModelFilter));
        contextModel.addModelListener(new FilteredModelListener(this.s101ModelFilter));
      }
    }
  }

  /**
   * Only the layered listener is removed here. Settings and model listeners added by
   * attachModelListeners stay in place.
   */
  private void detachLayerListeners(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aViewPanel) {
    ILcdView view = aViewPanel.getMainView();
    if (view instanceof ILcdLayered) {
      final ILcdLayered layerContainer = (ILcdLayered) view;
      layerContainer.removeLayeredListener(layeredListener);
    }
  }

  private void onLayeredStateChanged(TLcdLayeredEvent aEvent) {
    // Events with any other ID are ignored. attachModelListeners also accepts a null layer.
    if (aEvent.getID() == 3) {
      attachModelListeners(aEvent.getLayer());
    }
  }
}
