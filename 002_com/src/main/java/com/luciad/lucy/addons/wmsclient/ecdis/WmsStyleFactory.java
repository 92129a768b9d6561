/*
 * Builds the SLD user style that makes a WMS layer render with ECDIS symbology. acceptLayer admits
 * any layer that TLcyWMSEcdisUtil reports as an SLD layer. createStyle wraps a single S-101 or
 * S-52 feature type style in a one-layer StyledLayerDescriptor. The renderer is bound to settings
 * looked up from S101SettingsStore or S52SettingsStore, the stores whose settings the add-on
 * listens on, and EcdisStyleRefresher calls createStyle again whenever those settings fire.
 */
package com.luciad.lucy.addons.wmsclient.ecdis;

import com.luciad.format.s101.sld.S101FeatureTypeStyle;
import com.luciad.format.s52.sld.S52FeatureTypeStyle;
import com.luciad.format.s57.S57ProductType;
import com.luciad.internal.lucy.addons.s101settings.S101SettingsStore;
import com.luciad.internal.lucy.addons.s52settings.S52SettingsStore;
import com.luciad.internal.lucy.addons.wmsclient.WmsStyleProvider;
import com.luciad.internal.lucy.addons.wmsclient.ecdis.TLcyWMSEcdisUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.ogc.sld.model.FeatureTypeStyle;
import com.luciad.ogc.sld.model.StyledLayerDescriptor;
import com.luciad.wms.client.model.ALcdWMSNamedLayer;
import com.luciad.wms.client.model.WMSModel;
import com.luciad.wms.sld.model.SLDUserStyle;

final class WmsStyleFactory implements WmsStyleProvider {
  private final ILcyLucyEnv lucyEnv;

  WmsStyleFactory(ILcyLucyEnv lucyEnv) {
    this.lucyEnv = lucyEnv;
  }

  @Override
  public boolean acceptLayer(ALcdWMSNamedLayer layer, WMSModel model) {
    return TLcyWMSEcdisUtil.isAnySldLayer(layer);
  }

  @Override
  public SLDUserStyle createStyle(ALcdWMSNamedLayer layer, WMSModel model) {
    boolean isS101Layer = TLcyWMSEcdisUtil.isS101SLDLayer(layer);
    boolean isS52Layer = TLcyWMSEcdisUtil.isS52Layer(layer);
    boolean isAmlLayer = TLcyWMSEcdisUtil.isAmlLayer(layer);
    // S-101 takes precedence when a layer matches more than one check. An S-52 or AML layer gets
    // an S52 style, whose display is AML for AML layers and S-57 otherwise.
    if (isS101Layer || isS52Layer || isAmlLayer) {
      FeatureTypeStyle renderer;
      if (isS101Layer) {
        renderer = new S101FeatureTypeStyle();
        ((S101FeatureTypeStyle) renderer).setDisplaySettings(S101SettingsStore.getOrCreateSettings(lucyEnv));
      } else {
        renderer = new S52FeatureTypeStyle();
        ((S52FeatureTypeStyle) renderer).setDisplaySettings(S52SettingsStore.getOrCreateDisplay(lucyEnv, isAmlLayer ? S57ProductType.AML : S57ProductType.S57));
      }

      StyledLayerDescriptor styledLayerDescriptor = StyledLayerDescriptor.newBuilder()
          .addLayer().addFeatureTypeStyle(renderer).endLayer().build();

      SLDUserStyle style = new SLDUserStyle();
      style.setDefault(true);
      style.setStyledLayerDescriptor(styledLayerDescriptor);
      return style;
    }

    // Layers that match none of the three checks get null.
    return null;
  }
}
