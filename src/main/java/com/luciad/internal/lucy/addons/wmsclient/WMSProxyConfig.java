package com.luciad.internal.lucy.addons.wmsclient;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.wms.client.model.ALcdWMSNamedLayer;
import com.luciad.wms.client.model.ALcdWMSNamedLayerStyle;
import com.luciad.wms.client.model.ALcdWMSProxy;
import com.luciad.wms.client.model.TLcdWMSStyledNamedLayerWrapper;
import com.luciad.wms.sld.model.ALcdSLDLayer;
import com.luciad.wms.sld.model.TLcdSLDNamedLayer;
import com.luciad.wms.sld.model.TLcdSLDNamedStyle;
import com.luciad.wms.sld.model.TLcdSLDStyledLayerDescriptor;

import java.util.List;

/**
 * <p>Class used to generate persistent configuration of a {@link ALcdWMSProxy} object.</p>
 */
public final class WMSProxyConfig {

  private WMSProxyConfig() {
  }

  /**
   * Restores the value written by storeTransparency. The stored value is an integer percentage, so
   * 35 becomes alpha 0.35. Only the first applicable holder, in service order, receives it. If the
   * key is absent the holder keeps its current value, and layers that are not a WmsLayerDecorator
   * are left untouched.
   */
  public static void applyTransparency(ILcdLayer aWMSStatusLayerSFCT, String aPrefix, ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {

    // Retrieve all possible transparency holders
    List<WmsTransparencyHolder> holders = aLucyEnv.getServices(WmsTransparencyHolder.class);
    boolean found = false;

    // Retrieve the painter provider from the WMS layer and try known transparency holders to set values
    if (aWMSStatusLayerSFCT instanceof WmsLayerDecorator) {
      ILcdGXYPainterProvider painterProvider = ((WmsLayerDecorator) aWMSStatusLayerSFCT).findWmsPainterProvider();
      for (int i = 0; i < holders.size() && !found; i++) {
        WmsTransparencyHolder holder = holders.get(i);
        if (holder.isApplicable(painterProvider)) {
          if (aProperties.containsKey(aPrefix + TRANSPARENCY_KEY)) {
            // The default is never used because the key was just checked; it merely mirrors the
            // holder's current value as a percentage.
            int transparency = aProperties.getInt(aPrefix + TRANSPARENCY_KEY, (int) (holder.getTransparency(painterProvider) * 100f));
            holder.setTransparency(painterProvider, transparency / 100f);
          }
          found = true;
        }
      }
    }
  }

  /**
   * Writes the first applicable holder's alpha as an integer percentage. The value is truncated,
   * not rounded, so 0.357 is stored as 35. Nothing is written when no holder applies or the layer
   * is not a WmsLayerDecorator.
   */
  public static void storeTransparency(ILcdLayer aWMSStatusLayer, String aPrefix, ALcyProperties aPropertiesSFCT, ILcyLucyEnv aLucyEnv) {

    // Retrieve all possible transparency holders
    List<WmsTransparencyHolder> holders = aLucyEnv.getServices(WmsTransparencyHolder.class);

    // We will write a property if we need it
    if (aWMSStatusLayer instanceof WmsLayerDecorator) {
      ILcdGXYPainterProvider wmsProxyPainterProvider = ((WmsLayerDecorator) aWMSStatusLayer).findWmsPainterProvider();

      boolean found = false;
      for (int i = 0; i < holders.size() && !found; i++) {
        WmsTransparencyHolder holder = holders.get(i);
        if (holder.isApplicable(wmsProxyPainterProvider)) {
          int transparency = (int) (holder.getTransparency(wmsProxyPainterProvider) * 100f);
          aPropertiesSFCT.putInt(aPrefix + TRANSPARENCY_KEY, transparency);
          found = true;
        }
      }
    }
  }

  /**
   * <p>Saves configuration properties from a given {@code ALcdWMSProxy} into the given {@code ALcyProperties} object.</p>
   *
   * @param aWMSProxy      the {@code ALcdWMSProxy} from which the configuration is to be saved.
   * @param aPrefix        prefix prepended to all property keys.
   * @param aConfiguration the {@code ALcyProperties} object in which the configuration is to be saved.
   */
  public static void saveProxyConfig(ALcdWMSProxy aWMSProxy, String aPrefix, ALcyProperties aConfiguration) {
    // Keys are built by plain concatenation. With prefix "p." this writes "p.imageFormat",
    // "p.namedLayer.count", then "p.namedLayer.0.name", "p.namedLayer.0.queryable" and, only when
    // a style is set, "p.namedLayer.0.style".
    aConfiguration.putString(aPrefix + IMAGE_FORMAT_KEY, aWMSProxy.getMapFormat());
    aConfiguration.putBoolean(aPrefix + TRANSPARENT_KEY, aWMSProxy.isBackgroundImageTransparent());
    aConfiguration.putInt(aPrefix + NAMED_LAYER_PREFIX + COUNT_KEY, aWMSProxy.getStyledNamedLayerCount());
    for (int i = 0; i < aWMSProxy.getStyledNamedLayerCount(); i++) {
      TLcdWMSStyledNamedLayerWrapper styled_named_layer_wrapper = aWMSProxy.getStyledNamedLayer(i);
      aConfiguration.putString(aPrefix + NAMED_LAYER_PREFIX + i + "." + NAME, styled_named_layer_wrapper.getNamedLayer().getNamedLayerName());
      aConfiguration.putBoolean(aPrefix + NAMED_LAYER_PREFIX + i + "." + QUERYABLE_KEY, styled_named_layer_wrapper.isQueryable());
      if (styled_named_layer_wrapper.getNamedLayerStyle() != null) {
        aConfiguration.putString(aPrefix + NAMED_LAYER_PREFIX + i + "." + STYLE, styled_named_layer_wrapper.getNamedLayerStyle().getStyleName());
      }
    }

    // We now do the same for the SLD layers, if the proxy uses them
    TLcdSLDStyledLayerDescriptor styledLayerDescriptor = aWMSProxy.getStyledLayerDescriptor();
    // A proxy without a descriptor stores count 0, which loadProxyConfig turns into clearing the
    // descriptor.
    int count = styledLayerDescriptor != null ? styledLayerDescriptor.getLayerCount() : 0;
    aConfiguration.putInt(aPrefix + SLD_LAYER_PREFIX + COUNT_KEY, count);
    for (int i = 0; i < count; i++) {
      ALcdSLDLayer layer = styledLayerDescriptor.getLayer(i);
      aConfiguration.putString(aPrefix + SLD_LAYER_PREFIX + i + "." + NAME, layer.getName());
      // Only TLcdSLDNamedLayer entries get a queryable key; other SLD layer kinds are stored by
      // name alone.
      if (layer instanceof TLcdSLDNamedLayer) {
        TLcdSLDNamedLayer sldLayer = ((TLcdSLDNamedLayer) layer);
        aConfiguration.putBoolean(aPrefix + SLD_LAYER_PREFIX + i + "." + QUERYABLE_KEY, sldLayer.isQueryable());
      }
    }
  }

  /**
   * <p>Loads configuration properties from a given {@code ALcyProperties} into the given {@code ALcdWMSProxy}.</p>
   *
   * @param aWMSProxy      the {@code ALcdWMSProxy} into which the configuration is to be loaded.
   * @param aPrefix        the key prefix below which all properties to be loaded are located.
   * @param aConfiguration the {@code ALcyProperties} from which the configuration is to be loaded.
   */
  public static void loadProxyConfig(ALcdWMSProxy aWMSProxy, String aPrefix, ALcyProperties aConfiguration,
                                     ILcyLucyEnv aLucyEnv) {
    aWMSProxy.setMapFormat(aConfiguration.getString(aPrefix + IMAGE_FORMAT_KEY, aWMSProxy.getMapFormat()));
    aWMSProxy.setBackgroundImageTransparent(aConfiguration.getBoolean(aPrefix + TRANSPARENT_KEY, aWMSProxy.isBackgroundImageTransparent()));
    // Clearing first makes the stored list replace the proxy's layers rather than extend them; a
    // missing count leaves the proxy with no styled named layers.
    aWMSProxy.clearStyledNamedLayers();
    int count = aConfiguration.getInt(aPrefix + NAMED_LAYER_PREFIX + COUNT_KEY, 0);
    for (int i = 0; i < count; i++) {
      // Names the proxy cannot resolve are skipped, so fewer layers than the stored count may be
      // restored.
      ALcdWMSNamedLayer named_layer = aWMSProxy.findWMSNamedLayer(aConfiguration.getString(aPrefix + NAMED_LAYER_PREFIX + i + "." + NAME, null));
      if (named_layer != null) {
        // A missing or unknown style name yields a null style for the wrapper.
        ALcdWMSNamedLayerStyle named_layer_style = findNamedLayerStyle(named_layer, aConfiguration.getString(aPrefix + NAMED_LAYER_PREFIX + i + "." + STYLE, null));
        TLcdWMSStyledNamedLayerWrapper layer = new TLcdWMSStyledNamedLayerWrapper(named_layer, named_layer_style);
        String queryableKey = aPrefix + NAMED_LAYER_PREFIX + i + "." + QUERYABLE_KEY;
        // Queryable is only applied when it was stored; otherwise the wrapper keeps its own
        // default.
        if (aConfiguration.containsKey(queryableKey)) {
          boolean queryable = aConfiguration.getBoolean(queryableKey, true);
          layer.setQueryable(queryable);
        }
        aWMSProxy.addStyledNamedLayer(layer);
      }
    }

    // We now do the same for the SLD layers, if the proxy uses them
    count = aConfiguration.getInt(aPrefix + SLD_LAYER_PREFIX + COUNT_KEY, 0);
    // A count of 0, or no count key at all, removes any descriptor the proxy had.
    if (count > 0) {
      StyleProviderComposite styleProvider = new StyleProviderComposite(aLucyEnv);
      TLcdSLDStyledLayerDescriptor styledLayerDescriptor = new TLcdSLDStyledLayerDescriptor();
      for (int i = 0; i < count; i++) {
        // SLD layers are resolved against the proxy's named layers by name; unresolved names are
        // dropped.
        ALcdWMSNamedLayer aWMSNamedLayer = aWMSProxy.findWMSNamedLayer(aConfiguration.getString(aPrefix + SLD_LAYER_PREFIX + i + "." + NAME, null));
        if (aWMSNamedLayer != null) {
          TLcdSLDNamedLayer layer = new TLcdSLDNamedLayer();
          String queryableKey = aPrefix + SLD_LAYER_PREFIX + i + "." + QUERYABLE_KEY;
          if (aConfiguration.containsKey(queryableKey)) {
            boolean queryable = aConfiguration.getBoolean(queryableKey, true);
            layer.setQueryable(queryable);
          }
          layer.setName(aWMSNamedLayer.getNamedLayerName());

          // When no registered SLDStyleProvider supports the layer, an empty TLcdSLDNamedStyle is
          // added instead, so every restored SLD layer carries a style.
          if (styleProvider.supports(aWMSNamedLayer, aWMSProxy)) {
            layer.addLayerStyle(styleProvider.createStyle(aWMSNamedLayer, aWMSProxy));
          } else {
            layer.addLayerStyle(new TLcdSLDNamedStyle());
          }

          styledLayerDescriptor.addLayer(layer);
        }
      }
      // This is set even when every stored name failed to resolve, leaving an empty descriptor
      // rather than none.
      aWMSProxy.setStyledLayerDescriptor(styledLayerDescriptor);
    } else {
      aWMSProxy.setStyledLayerDescriptor((TLcdSLDStyledLayerDescriptor) null);
    }
  }

  /**
   * <p>Returns the named layer style with a specific name below a given named layer.</p>
   *
   * @param aNamedLayer          an {@code ALcdWMSNamedLayer}.
   * @param aNamedLayerStyleName the name of one of the {@code ALcdWMSNamedLayerStyles} below the given named layer.
   * @return the named layer style with a specific name below a given named layer.
   */
  private static ALcdWMSNamedLayerStyle findNamedLayerStyle(ALcdWMSNamedLayer aNamedLayer, String aNamedLayerStyleName) {
    // A null layer or null name returns null. Otherwise the first style whose name matches
    // exactly, case included, wins.
    if (aNamedLayer != null && aNamedLayerStyleName != null) {
      for (int index = 0; index < aNamedLayer.getNamedLayerStyleCount(); index++) {
        ALcdWMSNamedLayerStyle child_named_layer_style = aNamedLayer.getNamedLayerStyle(index);
        if (aNamedLayerStyleName.equals(child_named_layer_style.getStyleName())) {
          return child_named_layer_style;
        }
      }
    }
    return null;
  }

  private static final String IMAGE_FORMAT_KEY = "imageFormat";
  private static final String TRANSPARENT_KEY = "transparent";
  private static final String TRANSPARENCY_KEY = "transparency";

  private static final String NAMED_LAYER_PREFIX = "namedLayer.";
  private static final String COUNT_KEY = "count";
  private static final String NAME = "name";
  private static final String QUERYABLE_KEY = "queryable";
  private static final String STYLE = "style";

  private static final String SLD_LAYER_PREFIX = "sldLayer.";
}
