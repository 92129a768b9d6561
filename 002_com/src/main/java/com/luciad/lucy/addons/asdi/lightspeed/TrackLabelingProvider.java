/*
 * Returns the same OrientationLabelingAlgorithm on every call and ignores graphics, paint state
 * and context, so any state held by the algorithm is shared across all paints of the layer.
 */
package com.luciad.lucy.addons.asdi.lightspeed;

import com.luciad.view.lightspeed.f.a.g;
import com.luciad.view.lightspeed.g.c.b_2;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.TLspContext;

class TrackLabelingProvider implements g<com.luciad.view.lightspeed.f.a.e> {

  /**
   * AsdiShapeLayerFactory.eN creates one of these with a new algorithm for each ASDI model, so
   * algorithms are not shared between models.
   */
  final OrientationLabelingAlgorithm algorithm;
  final AsdiShapeLayerFactory outerLayerFactory;

  TrackLabelingProvider(AsdiShapeLayerFactory outerLayerFactory, OrientationLabelingAlgorithm algorithm) {
    this.outerLayerFactory = outerLayerFactory;
    this.algorithm = algorithm;
  }

  public com.luciad.view.lightspeed.f.a.e getLabelingAlgorithm(b_2 aGraphics, TLspPaintState aLayer, TLspContext aContext) {
    return algorithm;
  }
}
