/*
 * Layer built by GeorefGridLayerBuilder.createLayer2 from the builder's label builders and keys;
 * for each label builder the superclass hook a casts it to GridLabelBuilder, attaches the view and
 * returns the Swing component that builder creates.
 */
package com.luciad.view.lightspeed.georef;

import com.luciad.internal.view.labeling.c_2;
import com.luciad.view.lightspeed.ILspAWTView;

import java.util.List;

import javax.swing.JComponent;

class GeorefGridLayer extends c_2 {

  final GeorefGridLayerBuilder outerBuilder;

  GeorefGridLayer(GeorefGridLayerBuilder aBuilder, com.luciad.model.ILcdModel aModel, String aLayerName, List aLabelBuilders, List aLabelBuilderKeys) {
    super(aModel, aLayerName, aLabelBuilders, aLabelBuilderKeys);
    outerBuilder = aBuilder;
  }

  protected JComponent createComponent(GridLabelBuilder aLabelBuilder, ILspAWTView aViewContext) {
    // The view is added first, so the component is created from a painter set that already holds
    // this view.
    aLabelBuilder.addPainter(aViewContext);
    return aLabelBuilder.createComponent();
  }

  @Override
  protected JComponent a(Object aLabelBuilder, ILspAWTView aViewContext) {
    return createComponent((GridLabelBuilder) aLabelBuilder, aViewContext);
  }
}
