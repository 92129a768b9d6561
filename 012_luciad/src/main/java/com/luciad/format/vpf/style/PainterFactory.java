/*
 * Paint grouping factory that VpfLayerBuilder installs on each feature layer it builds:
 * createStrategy returns a BasicPaintGroupingStrategy and startUsingStrategy a
 * DirectPaintGroupingStrategy, each made fresh from the layer, view and settings passed in.
 */
package com.luciad.format.vpf.style;

import com.luciad.internal.view.render.grouping.BasicPaintGroupingStrategy;
import com.luciad.internal.view.render.grouping.DirectPaintGroupingStrategy;
import com.luciad.internal.view.render.grouping.PaintGroupingSettings;
import com.luciad.internal.view.render.grouping.PaintGroupingStrategy;
import com.luciad.internal.view.render.grouping.PaintGroupingStrategyFactory;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.layer.FeatureLayer;

// Paint grouping strategy factory installed on the layers created by VpfLayerBuilder
class PainterFactory implements PaintGroupingStrategyFactory {

  /**
   * Builder that created this factory; one instance per builder is shared by all of its layers.
   */
  final VpfLayerBuilder owner;

  PainterFactory(VpfLayerBuilder aOwner) {
    owner = aOwner;
  }

  public PaintGroupingStrategy createStrategy(FeatureLayer aLayer, LightspeedView aView, PaintGroupingSettings aSettings) {
    return new BasicPaintGroupingStrategy(aLayer, aView, aSettings);
  }

  public PaintGroupingStrategy startUsingStrategy(FeatureLayer aLayer, LightspeedView aView, PaintGroupingSettings aSettings) {
    return new DirectPaintGroupingStrategy(aLayer, aView, aSettings);
  }
}
