/*
 * Builds the paint grouping strategies that Lightspeed requests for a tiled 3D layer. A culling
 * request gets a TilePaintGroup made from the layer, view and context, together with the
 * visibility filter and point cloud options captured when the factory was built. A non-culling
 * request throws instead. Tiled3DLayerBuilder.build creates one instance per layer, passing the
 * screen-scale visibility filter and the layer's paint dispatcher.
 */
package com.luciad.format.tiled3d.layer;

import com.luciad.internal.format.tiled3d.lightspeed.PointCloudLayerSupport;
import com.luciad.internal.format.tiled3d.lightspeed.TilePaintGroup;
import com.luciad.internal.view.lightspeed.grouping.PaintGroupingContext;
import com.luciad.internal.view.lightspeed.grouping.PaintGroupingStrategy;
import com.luciad.internal.view.lightspeed.grouping.PaintGroupingStrategyFactory;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.layer.ModelLayer;

import java.util.function.BiFunction;

/**
 * Paint grouping strategy factory for 3D tile layers; only the culling mode is supported.
 */
class CullingStrategyFactory implements PaintGroupingStrategyFactory {
  final Tiled3DLayerBuilder owner;
  /**
   * Visibility filter from the model descriptor for the chosen screen scale; every TilePaintGroup
   * this factory creates shares it.
   */
  final BiFunction function;
  final PointCloudLayerSupport options;

  CullingStrategyFactory(Tiled3DLayerBuilder owner, BiFunction visibilityFilter, PointCloudLayerSupport pointCloudLayerSupport) {
    this.owner = owner;
    this.function = visibilityFilter;
    this.options = pointCloudLayerSupport;
  }

  @Override
  public PaintGroupingStrategy createCullingStrategy(ModelLayer layer, LightspeedView view, PaintGroupingContext context) {


    return new TilePaintGroup(layer, view, context, function, options);
  }

  @Override
  public PaintGroupingStrategy createNonCullingStrategy(ModelLayer layer, LightspeedView view, PaintGroupingContext context) {
    // Any layer whose grouping asks for non-culling painting fails here rather than falling back
    // to culling.
    throw new UnsupportedOperationException("Non-culling mode is not supported for 3D tile layers.");
  }

}
