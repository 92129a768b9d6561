/*
 * Gates the rotatable polyline label style handler: a layer passes only when its model is a static
 * or node ASTERIX model. It applies the same test as PolylineLabelCustomizerFilter, so the style
 * and its customizer cover the same layers.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.internal.lucy.addons.asterix.AsterixModels;
import com.luciad.internal.lucy.addons.asterix.FilterKind;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

class PolylineLabelPainterFilter implements ILcdFilter<ILcdGXYLayer> {

  /**
   * A filter for the static and node ASTERIX models.
   */
  private final ILcdFilter<ILcdModel> staticNodesFilter;
  final AsterixFileFormat format;

  PolylineLabelPainterFilter(AsterixFileFormat aFormat) {
    format = aFormat;
    staticNodesFilter = AsterixModels.createFilter(FilterKind.STATIC, FilterKind.NODES);
  }

  @Override
  public boolean accept(ILcdGXYLayer aInput) {
    return acceptsNode(aInput);
  }

  public boolean acceptsNode(ILcdGXYLayer aNode) {
    // Only the layer's model is checked; dynamic models fail.
    return staticNodesFilter.accept(aNode.getModel());
  }
}
