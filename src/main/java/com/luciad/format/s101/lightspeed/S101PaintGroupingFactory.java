/*
 * Supplies the paint grouping strategies that build() installs on each S-101 layer. Every request
 * for a culling group yields a new S101CatalogCellLayer tied to the feature index built with that
 * layer, while non-culling requests are refused.
 */
package com.luciad.format.s101.lightspeed;

import com.luciad.internal.format.s101.view.S101FeatureIndex;
import com.luciad.internal.format.s101.view.label.S101CatalogCellLayer;
import com.luciad.internal.view.lightspeed.layer.ALinPaintGroupingStrategy;
import com.luciad.internal.view.lightspeed.layer.ILinObjectIdentification;
import com.luciad.internal.view.lightspeed.layer.ILinPaintGroupingStrategyFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.TLspLayer;

/**
 * Creates paint groups that share the layer's feature index and read the display settings from the
 * builder at creation time.
 */
class S101PaintGroupingFactory implements ILinPaintGroupingStrategyFactory {

  /**
   * The same index instance the stylers received in build(), so paint groups work on the feature
   * set the stylers see.
   */
  final S101FeatureIndex view;
  /**
   * The builder is kept instead of its settings, so a later withSettings call reaches only paint
   * groups created after it.
   */
  final S101LayerBuilder builder;

  S101PaintGroupingFactory(S101LayerBuilder aBuilder, S101FeatureIndex aView) {
    builder = aBuilder;
    view = aView;
  }

  @Override
  public ALinPaintGroupingStrategy createSinglePaintGroupingStrategy(TLspLayer aLayer,
                                                                     ILspView aContext,
                                                                     ILinObjectIdentification aHelper) {
    return new S101CatalogCellLayer(aLayer, aContext, true, aHelper, view, builder.settings);
  }

  @Override
  public ALinPaintGroupingStrategy createSingleNonCullingPaintGroupingStrategy(TLspLayer aLayer,
                                                                              ILspView aContext,
                                                                              ILinObjectIdentification aHelper) {
    // Only culling paint groups are supported; requesting a non-culling group always throws.
    throw new UnsupportedOperationException("Culling is mandatory for S101 layers");
  }

}
