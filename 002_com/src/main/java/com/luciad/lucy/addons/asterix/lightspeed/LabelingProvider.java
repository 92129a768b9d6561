package com.luciad.lucy.addons.asterix.lightspeed;

import com.luciad.internal.lucy.format.lightspeed.ALcyLspShapeLayerFactory;
import com.luciad.view.lightspeed.RenderContext;
import com.luciad.view.lightspeed.label.context.LabelContext;
import com.luciad.view.lightspeed.labeling.algorithm.LabelingAlgorithm;
import com.luciad.view.lightspeed.labeling.algorithm.LabelingAlgorithmProvider;
import com.luciad.view.lightspeed.layer.PaintState;

/**
 * Labeling algorithm provider that returns the single AsterixLabelingAlgorithm it was built with.
 * Every layer and view served by one instance therefore shares that algorithm object.
 */
class LabelingProvider implements LabelingAlgorithmProvider<LabelingAlgorithm> {

  LabelingProvider(ALcyLspShapeLayerFactory aLayerFactory, AsterixLabelingAlgorithm aLabeling) {
    formatLayer = aLayerFactory;
    labeling = aLabeling;
  }

  @Override
  public LabelingAlgorithm getLabelingAlgorithm(LabelContext aLspView,
                                                PaintState aLspLayer, RenderContext aLspEditContext) {
    // The view, paint state and context arguments are ignored, so every call returns the same
    // instance.
    return labeling;
  }

  final ALcyLspShapeLayerFactory formatLayer;
  final AsterixLabelingAlgorithm labeling;
}
