/*
 * Builds one Lightspeed layer per AIXM 5.1 model, styled by an SLD styler tied to the model's data
 * model. Each layer gets a new styler and binding. Regular body and label styling come from that
 * styler, and selected styling comes from a Lucy style repository that decorates it.
 */
package com.luciad.lucy.addons.aixm51.lightspeed;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.lucy.map.lightspeed.LspStyleRepository;
import com.luciad.model.DataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.LspPaintState;
import com.luciad.view.lightspeed.layer.LspStyleState;
import com.luciad.view.lightspeed.layer.LspStyledLayer;
import com.luciad.view.lightspeed.layer.builder.LspLayerBuilder;
import com.luciad.view.lightspeed.options.layer.LayerOptions;
import com.luciad.view.lightspeed.style.styler.LspStyler;

/**
 * Layer factory for AIXM 5.1 models whose layers are styled with an {@link SldStyler}.
 */
class TLcyLspAIXM51Format$2 extends ALspSingleLayerFactory {

  final TLcyLspAIXM51Format baseFormat;

  TLcyLspAIXM51Format$2(TLcyLspAIXM51Format baseFormat) {
    this.baseFormat = baseFormat;
  }

  @Override
  public boolean canCreateLayers(ILcdModel aModelReference) {
    return true;
  }

  public TLspLayer createLayer(ILcdModel aModelReference) {
    // Assumes the model descriptor is a DataModelDescriptor; any other descriptor makes this cast
    // throw.
    TLcdDataModel model = ((DataModelDescriptor) aModelReference.getModelDescriptor()).getDataModel();
    SldStylerImpl styler = new SldStylerImpl();
    // The support registers itself as the binding of the styler
    new TLcyLspSLDStylerSupport(styler, model);
    // Selected objects are painted by this decorated styler, while the regular state uses the bare
    // styler.
    LspStyler styleRepository = LspStyleRepository.fromServices(baseFormat.getLucyEnv()).decorate(styler);
    LayerOptions featureLayerProperties = new LayerOptions();
    featureLayerProperties.setEnabled(true);
    LspStyledLayer layer = LspLayerBuilder.newBuilder()
                                          .model(aModelReference)
                                          .bodyStyler(LspStyleState.REGULAR, styler)
                                          .bodyStyler(LspStyleState.SELECTED, styleRepository)
                                          .options(featureLayerProperties)
                                          .labelStyler(LspStyleState.REGULAR, styler)
                                          .labelStyler(LspStyleState.SELECTED, styleRepository)
                                          .selectable(true)
                                          .build();
    // Labels start hidden even though a label styler is set; bodies are shown and the layer cannot
    // be edited.
    layer.setVisible(LspPaintState.LABEL, false);
    layer.setVisible(LspPaintState.BODY, true);
    layer.setEditable(false);
    return layer;
  }
}
