/*
 * Layer factory that builds a HypsometryLayer for each model. It gives every layer the add-on, the
 * scale ranges and the replace flag fixed at construction, so all layers from one factory share
 * them.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.format.ScaleRanges;
import com.luciad.internal.lucy.map.GXYLayer;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * The factory for creating a {@link HypsometryLayer}.
 */
class TLcyHypsometryLayerFactory implements ILcdGXYLayerFactory {
  private final TLcyHypsometryAddon addon;
  private ScaleRanges format;
  private boolean replaceIfSuitableValueProviderExists;

  public TLcyHypsometryLayerFactory(TLcyHypsometryAddon aAddon,
                                    ScaleRanges aScaleRangesFormat, boolean aReplaceIfSuitableValueProviderExists) {
    addon = aAddon;
    format = aScaleRangesFormat;
    replaceIfSuitableValueProviderExists = aReplaceIfSuitableValueProviderExists;
  }

  public GXYLayer createLayer(ILcdModel aModelContext) {
    return new HypsometryLayer(addon,
                               aModelContext,
                               format,
                               replaceIfSuitableValueProviderExists);
  }

  /**
   * The interface method delegates to createLayer, so both entry points produce the same
   * HypsometryLayer.
   */
  @Override
  public com.luciad.view.graphics.GXYLayer createGXYLayer(ILcdModel aModelContext) {
    return createLayer(aModelContext);
  }
}
