/*
 * Accepts a layer exactly when its model is a static or node ASTERIX model, which limits the
 * polyline label customizer to those layers.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.internal.lucy.addons.asterix.AsterixModels;
import com.luciad.internal.lucy.addons.asterix.FilterKind;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

class PolylineLabelCustomizerFilter implements ILcdFilter<ILcdGXYLayer> {

  private final ILcdFilter<ILcdModel> staticNodesFilter;

  final AsterixFileFormat format;

  PolylineLabelCustomizerFilter(AsterixFileFormat aFormat) {
    format = aFormat;
    staticNodesFilter = AsterixModels.createFilter(FilterKind.STATIC, FilterKind.NODES);
  }

  @Override
  public boolean accept(ILcdGXYLayer aInput) {
    // Delegates to acceptsNode, which tests only the layer's model, so layers of dynamic models
    // are rejected.
    return acceptsNode(aInput);
  }

  public boolean acceptsNode(ILcdGXYLayer aNode) {
    return staticNodesFilter.accept(aNode.getModel());
  }
}
