/*
 * Adds S-52 rendering to styled WMS layers. It registers the style provider and a dynamic filter
 * as services, then follows the layers of every map. For each WMS proxy layer, a display settings
 * change rewrites the proxy's SLD: each SLD layer whose WMS named layer carries the keyword gets a
 * fresh S-52 style, then the proxy cache is cleared and a model change is fired. Model changes in
 * turn fire the filter's change event. The filter accepts WMS models whose SLD refers to at least
 * one layer with the keyword. The add-on must be plugged in before the S-57 decoder add-on.
 */
package com.luciad.lucy.addons.wmsclient.ecdis;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.s57.TLcdS57UnifiedModelDecoder;
import com.luciad.internal.lucy.addons.decoders.DisplaySettingsProvider;
import com.luciad.internal.lucy.addons.s57.EcdisFilterProvider;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.addons.s57.TLcyS57DecoderAddOn;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ALcdWeakModelListener;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.util.ALcdDynamicFilter;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.ILcdCache;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.wms.client.model.ALcdWMSNamedLayer;
import com.luciad.wms.client.model.ALcdWMSProxy;
import com.luciad.wms.client.model.TLcdOGCWMSProxyModelDecoder;
import com.luciad.wms.client.model.TLcdWMSProxyModelDescriptor;
import com.luciad.wms.sld.model.ALcdSLDLayer;
import com.luciad.wms.sld.model.TLcdSLDStyledLayerDescriptor;

import java.beans.PropertyChangeEvent;
import java.util.Enumeration;

/**
 * <p>
 * {@code TLcyWMSEcdisAddOn} adds support for S-52 compliant rendering of styled WMS layers ("ECDIS WMS").
 * </p>
 */
public final class TLcyWMSEcdisAddOn extends ALcyPreferencesAddOn {

  /**
   * Created in plugInto and shared by every style updater that bindLayer creates.
   */
  private EcdisWMSSLDStyleProvider styleProvider;
  /**
   * Each bound WMS layer adds a listener here, so any property change restyles that layer.
   */
  private TLcdS52DisplaySettings displaySettings;

  /**
   * Instantiates this add-on.
   */
  public TLcyWMSEcdisAddOn() {
    super(ALcyTool.getLongPrefix(TLcyWMSEcdisAddOn.class), ALcyTool.getShortPrefix(TLcyWMSEcdisAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(TLinAddOnLicenseUtil.Module.WMS_CLIENT, TLinAddOnLicenseUtil.Module.ECDIS);
    touchSupportClasses();

    // Fails if the S-57 decoder add-on is already registered, which enforces the plug-in order.
    TLinCheck.checkTrue(aLucyEnv.retrieveAddOnByClass(TLcyS57DecoderAddOn.class) == null, "The " + getClass().getSimpleName() + " needs to be plugged in before the " + TLcyS57DecoderAddOn.class.getSimpleName());

    super.plugInto(aLucyEnv);

    // Both fields are set before the map listeners are registered, because bindLayer uses them as
    // soon as a map is added.
    displaySettings = DisplaySettingsProvider.getOrCreateDisplaySettings(aLucyEnv);
    styleProvider = new EcdisWMSSLDStyleProvider(aLucyEnv);
    aLucyEnv.addService(styleProvider);
    // The dynamic filter is built by its field initializer when the add-on is constructed, so it
    // exists at this point.
    aLucyEnv.addService(new EcdisFilterProvider(dynamicFilter));

    aLucyEnv.getCombinedMapManager().addMapManagerListener(ILcyGenericMapManagerListener.onMapAdded(this::attachLayeredListener), true);
    aLucyEnv.getCombinedMapManager().addMapManagerListener(ILcyGenericMapManagerListener.onMapRemoved(this::detachLayeredListener));
  }

  /**
   * Binds each layer as it is added; LAYER_ADDED is the layered event's layer-added ID.
   */
  private final ILcdLayeredListener layeredListener = new ILcdLayeredListener() {
    @Override
    public void layeredStateChanged(TLcdLayeredEvent e) {
      // Events with any other ID are ignored.
      if (e.getID() == TLcdLayeredEvent.LAYER_ADDED) {
        bindLayer(e.getLayer());
      }
    }
  };

  /**
   * Binds the layers the view already holds, then listens for layers added later. Views that are
   * not layered are skipped.
   */
  private void attachLayeredListener(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    ILcdView mainView = aMapComponent.getMainView();
    if (mainView instanceof ILcdLayered) {
      for (Enumeration layers = ((ILcdLayered) mainView).layers(); layers.hasMoreElements(); ) {
        bindLayer((ILcdLayer) layers.nextElement());
      }
      ((ILcdLayered) mainView).addLayeredListener(layeredListener);
    }
  }

  /**
   * Null layers and non-WMS models are skipped. Each call registers a new pair of listeners, so a
   * layer that is bound twice gets two of each.
   */
  private void bindLayer(ILcdLayer aLayer) {
    if (aLayer != null) {
      ILcdModel model = aLayer.getModel();
      if (isWMSModel(model)) {
        // Add a listener to the display settings, to trigger a change in the WMS model, whenever the
        // display settings change
        this.displaySettings.addPropertyChangeListener(new WeakSLDStyleUpdater(model, styleProvider));
        // Add a listener to the model that fires a change of the dynamic filter whenever the model changes
        model.addModelListener(new WeakDynamicFilterListener(dynamicFilter));
      }
    }
  }

  private static boolean isWMSModel(ILcdModel aModel) {
    return aModel != null && aModel.getModelDescriptor() instanceof TLcdWMSProxyModelDescriptor;
  }

  /**
   * Only stops binding new layers of this map; listeners already added to display settings and
   * models are not touched here.
   */
  private void detachLayeredListener(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    ILcdView mainView = aMapComponent.getMainView();
    if (mainView instanceof ILcdLayered) {
      ((ILcdLayered) mainView).removeLayeredListener(layeredListener);
    }
  }

  /**
   * Holds the model through the weak base class and the style provider through a normal field.
   */
  private static class WeakSLDStyleUpdater extends ALcdWeakPropertyChangeListener<ILcdModel> {
    private final EcdisWMSSLDStyleProvider styleProvider;

    WeakSLDStyleUpdater(ILcdModel aModel, EcdisWMSSLDStyleProvider aEcdisWMSSLDStyleProvider) {
      super(aModel);
      styleProvider = aEcdisWMSSLDStyleProvider;
    }

    @Override
    protected void propertyChangeImpl(ILcdModel aModel, PropertyChangeEvent aPropertyChangeEvent) {
      // The finally block fires the collected changes after the write lock has been released, and
      // also when restyling throws.
      try {
        try (TLcdLockUtil.Lock ignored = TLcdLockUtil.writeLock(aModel)) {
          Enumeration elements = aModel.elements();

          // Only the first model element is examined, and only when it is a WMS proxy.
          if (elements.hasMoreElements()) {
            Object proxy = elements.nextElement();
            if (proxy instanceof ALcdWMSProxy) {
              boolean changesMade = updateLayerStyles((ALcdWMSProxy) proxy);
              // The cache is cleared and the element marked changed only when at least one SLD
              // layer was restyled.
              if (changesMade) {
                ((ILcdCache) proxy).clearCache();
                aModel.elementChanged(proxy, 1);
              }
            }
          }
        }
      } finally {
        aModel.fireCollectedModelChanges();
      }
    }

    /**
     * For each SLD layer whose WMS named layer carries the keyword, replaces all of its styles
     * with one new S-52 style. Example: in an SLD with three layers of which one is tagged, only
     * that one is restyled and the result is true. Without an SLD the result is false.
     */
    private boolean updateLayerStyles(ALcdWMSProxy aProxySFCT) {
      boolean changedMade = false;
      TLcdSLDStyledLayerDescriptor sld = aProxySFCT.getStyledLayerDescriptor();
      if (sld != null) {
        for (int i = 0; i < sld.getLayerCount(); i++) {
          ALcdSLDLayer layer = sld.getLayer(i);
          ALcdWMSNamedLayer namedLayer = aProxySFCT.findWMSNamedLayer(layer.getName());
          if (namedLayer != null && EcdisWMSSLDStyleProvider.hasSldKeyword(namedLayer)) {
            // Removes the first style again and again until none remain.
            while (layer.getLayerStyleCount() > 0) {
              layer.removeLayerStyle(layer.getLayerStyle(0));
            }
            // The keyword check above also passes the tree check in createStyle, so the style
            // added here is not null.
            layer.addLayerStyle(styleProvider.createStyle(namedLayer, aProxySFCT));
            changedMade = true;
          }
        }
      }
      return changedMade;
    }
  }

  /**
   * Fires the filter's change event on every model change, without looking at the event.
   */
  private static class WeakDynamicFilterListener extends ALcdWeakModelListener<ALcdDynamicFilter> {

    private WeakDynamicFilterListener(ALcdDynamicFilter aDynamicFilter) {
      super(aDynamicFilter);
    }

    @Override
    protected void modelChangedImpl(ALcdDynamicFilter aDynamicFilter, TLcdModelChangedEvent aModelChangedEvent) {
      aDynamicFilter.fireChangeEvent();
    }
  }

  /**
   * Runs under a read lock on the model and returns true at the first SLD layer whose WMS named
   * layer carries the keyword. It returns false for non-WMS or empty models, a first element that
   * is not a proxy, or a missing SLD.
   */
  private final ALcdDynamicFilter<ILcdModel> dynamicFilter = new ALcdDynamicFilter<ILcdModel>() {
    @Override
    public boolean accept(ILcdModel aModel) {
      if (isWMSModel(aModel)) {
        try (TLcdLockUtil.Lock ignore = TLcdLockUtil.readLock(aModel)) {
          Enumeration elements = aModel.elements();
          if (elements.hasMoreElements()) {
            Object proxy = elements.nextElement();
            if (proxy instanceof ALcdWMSProxy) {
              TLcdSLDStyledLayerDescriptor styledLayerDescriptor = ((ALcdWMSProxy) proxy).getStyledLayerDescriptor();
              if (styledLayerDescriptor != null) {
                for (int i = 0; i < styledLayerDescriptor.getLayerCount(); i++) {
                  ALcdSLDLayer layer = styledLayerDescriptor.getLayer(i);
                  ALcdWMSNamedLayer wmsNamedLayer = ((ALcdWMSProxy) proxy).findWMSNamedLayer(layer.getName());
                  if (wmsNamedLayer != null && EcdisWMSSLDStyleProvider.hasSldKeyword(wmsNamedLayer)) {
                    return true;
                  }
                }
              }
            }
          }
        }
      }
      return false;
    }
  };

  private void touchSupportClasses() {
    // References the decoder classes so that they get loaded
    TLcdS57UnifiedModelDecoder.class.getSimpleName();
    TLcdOGCWMSProxyModelDecoder.class.getName();
  }
}
