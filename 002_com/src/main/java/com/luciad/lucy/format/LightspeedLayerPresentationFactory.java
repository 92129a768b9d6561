/*
 * Adapts GXY layers to Lightspeed presentations: support is decided by LayerUtil.isSupportedLayer,
 * and each presentation is a new NamedLayer that takes only the source layer's label.
 */
package com.luciad.lucy.format;

class LightspeedLayerPresentationFactory implements LayerPresentationSupport {

  @Override
  public boolean supports(com.luciad.view.gxy.ILcdGXYLayer aGXYLayer) {
    return com.luciad.view.LayerUtil.isSupportedLayer(aGXYLayer);
  }

  @Override
  public com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer createPresentation(com.luciad.view.gxy.ILcdGXYLayer aGXYLayer) {
    String label = aGXYLayer.getLabel();
    return new com.luciad.view.lightspeed.layer.NamedLayer(label);
  }
}
