package com.luciad.internal.lucy.format;

/**
 * Keeps a layer's icon tied to an am provider: bpS sets the layer icon to whatever the provider
 * returns for it. The static installer creates an updater only when the composite style provider
 * can give the layer a style.
 */
public class LayerIconUpdater extends N<com.luciad.view.ILcdLayer> {
  private final am iconProvider;

  public LayerIconUpdater(com.luciad.view.ILcdLayer aLayer, com.luciad.lucy.map.ILcyLayerStyle aStyle, com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    super(aLayer, aStyle);
    iconProvider = new am(aLucyEnv);
    // iconProvider is assigned before this call, because bpS reads that field.
    dED();
  }

  @Override
  protected void bpS() {
    final com.luciad.view.ILcdLayer layer = getLayer();
    layer.setIcon(iconProvider.ab(layer));
  }

  public static void installIconUpdater(com.luciad.view.ILcdLayer aLayer, com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    com.luciad.lucy.map.TLcyCompositeLayerStyleProvider styleProvider = new com.luciad.lucy.map.TLcyCompositeLayerStyleProvider(aLucyEnv);
    // A layer the composite provider can't style gets no updater and keeps its current icon.
    if (styleProvider.canGetStyle(aLayer)) {
      com.luciad.lucy.map.ILcyLayerStyle style = styleProvider.getStyle(aLayer);
      new LayerIconUpdater(aLayer, style, aLucyEnv);
    }
  }
}
