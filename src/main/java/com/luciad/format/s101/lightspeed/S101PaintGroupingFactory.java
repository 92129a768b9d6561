package com.luciad.format.s101.lightspeed;

import com.luciad.internal.format.s101.view.S101FeatureIndex;
import com.luciad.internal.format.s101.view.label.S101CatalogCellLayer;
import com.luciad.internal.view.lightspeed.painting.PaintGroup;
import com.luciad.internal.view.lightspeed.painting.PaintGroupHelper;
import com.luciad.internal.view.lightspeed.painting.PaintGroupingStrategyFactory;
import com.luciad.view.lightspeed.ViewContext;
import com.luciad.view.lightspeed.layer.ModelLayer;

/**
 * Creates paint groups that share the layer's feature index and read the display settings from the
 * builder at creation time.
 */
class S101PaintGroupingFactory implements PaintGroupingStrategyFactory {

  final S101FeatureIndex view;
  final S101LayerBuilder builder;

  S101PaintGroupingFactory(S101LayerBuilder aBuilder, S101FeatureIndex aView) {
    builder = aBuilder;
    view = aView;
  }

  public PaintGroup createCullingPaintGroup(ModelLayer aLayer,
                                            ViewContext aContext,
                                            PaintGroupHelper aHelper) {
    return new S101CatalogCellLayer(aLayer, aContext, true, aHelper, view, builder.settings);
  }

  @Override
  public PaintGroup createNonCullingPaintGroup(ModelLayer aLayer,
                                               ViewContext aContext,
                                               PaintGroupHelper aHelper) {
    // Only culling paint groups are supported; requesting a non-culling group always throws.
    throw new UnsupportedOperationException("Culling is mandatory for S101 layers");
  }

}
