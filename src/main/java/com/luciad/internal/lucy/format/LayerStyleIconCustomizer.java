package com.luciad.internal.lucy.format;

import com.luciad.gui.ILcdIcon;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.TLcyCompositeLayerStyleProvider;
import com.luciad.view.ILcdLayer;

/**
 * Keeps the icon of a layer up to date with its style.
 */
public class LayerStyleIconCustomizer extends IconUpdater<ILcdLayer> {
  /**
   * Icons are built from the layer's current state each time updateIcon runs.
   */
  private final LayerIconFactory iconFactory;

  public LayerStyleIconCustomizer(ILcdLayer aLayer, ILcyLayerStyle aLayerStyle, ILcyLucyEnv aLucyEnv) {
    super(aLayer, aLayerStyle);
    iconFactory = new LayerIconFactory(aLucyEnv);
    // Sets the icon immediately, not only after the first style change.
    refreshIcon();
  }

  @Override
  protected void updateIcon() {
    ILcdLayer layer = getLayer();
    ILcdIcon icon = iconFactory.getLayerIcon(layer);
    layer.setIcon(icon);
  }

  public static void install(ILcdLayer aLayer, ILcyLucyEnv aLucyEnv) {
    // A new composite provider is created for each call. Layers without a retrievable style are
    // left without an icon updater.
    TLcyCompositeLayerStyleProvider layerStyleProvider = new TLcyCompositeLayerStyleProvider(aLucyEnv);

    // Only layers for which a style can be retrieved get an icon updater
    if (layerStyleProvider.canGetStyle(aLayer)) {
      ILcyLayerStyle style = layerStyleProvider.getStyle(aLayer);
      new LayerStyleIconCustomizer(aLayer, style, aLucyEnv);
    }
  }
}
