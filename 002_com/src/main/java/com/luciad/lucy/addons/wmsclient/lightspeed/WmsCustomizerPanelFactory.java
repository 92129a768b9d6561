/*
 * Builds the customizer panel for Lightspeed layers that show WMS data. Each incoming object is
 * first passed through the morpher. The factory accepts it only when the result is a LayerContext
 * whose layer has a WMS model descriptor. The panel it creates combines a label section, a WMS
 * behaviour section and a feature info section. That panel is wrapped in a MorphingCustomizerPanel
 * with the same morpher, so it receives the same converted object that was checked.
 */
package com.luciad.lucy.addons.wmsclient.lightspeed;

import com.luciad.internal.lucy.addons.wmsclient.WmsLayerCustomizer;
import com.luciad.internal.lucy.addons.wmsclient.featureinfo.FeatureInfoCustomizer;
import com.luciad.internal.lucy.gui.customizer.MorphingCustomizerPanel;
import com.luciad.internal.lucy.gui.customizer.layerstyle.labels.LabelCustomizer;
import com.luciad.lucy.gui.LayoutBuilder;
import com.luciad.lucy.gui.customizer.CompositeCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.ILcdFilter;
import com.luciad.util.function.Morpher;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.wms.client.model.WmsModelDescriptor;

import java.awt.Component;
import java.io.Serializable;

class WmsCustomizerPanelFactory implements ILcyCustomizerPanelFactory {

  /**
   * Used in both canCreateCustomizerPanel and the outer panel of createCustomizerPanel, so the
   * check and the editing see the same converted object.
   */
  final Morpher morpher;
  final WmsFormat format;

  WmsCustomizerPanelFactory(WmsFormat aFormat, Morpher aMorpher) {
    format = aFormat;
    morpher = aMorpher;
  }

  @Override
  public boolean canCreateCustomizerPanel(Object aObjectToCustomize) {
    return isWmsLayer(morpher.morph(aObjectToCustomize));
  }

  private boolean isWmsLayer(Object aObjectToCustomize) {
    // Each instanceof test guards the cast in the next clause, so the && order must stay as it is.
    return aObjectToCustomize instanceof LayerContext &&
           ((LayerContext) aObjectToCustomize).getLayer() instanceof LspLayer &&
           ((LayerContext) aObjectToCustomize).getLayer().getModel().getModelDescriptor() instanceof WmsModelDescriptor;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObjectToCustomize) {
    // Create a new customizer panel
    CompositeCustomizerPanel customizerPanel = new CompositeCustomizerPanel(Language.getString("General"));
    // Create the label customizer
    LabelCustomizer labelCustomizer = new LabelCustomizer(null, format.getLucyEnv());
    // This inner converter extracts the layer from the LayerContext, so the label customizer edits
    // the layer itself; it casts without checking and depends on the outer morpher yielding a
    // LayerContext.
    MorphingCustomizerPanel labelPanelCustomizer = new MorphingCustomizerPanel(null, labelCustomizer, o -> ((LayerContext) o).getLayer());
    customizerPanel.addCustomizerPanel(labelPanelCustomizer, false);

    // Create the wms customizer
    WmsLayerCustomizer wmsCustomizer = new WmsLayerCustomizer((ILcdFilter & Serializable) o -> true);
    customizerPanel.addCustomizerPanel(wmsCustomizer, false);

    // Create the feature info customizer
    FeatureInfoCustomizer featureInfoCustomizer = new FeatureInfoCustomizer((ILcdFilter & Serializable) o -> true);
    customizerPanel.addCustomizerPanel(featureInfoCustomizer, false);

    // Lays out the label row first, then a "WMS Behavior" title above the WMS row and the feature
    // info row.
    LayoutBuilder.newBuilder()
             .beginRow().add((Component) labelPanelCustomizer).endRow()
             .addTitle(Language.getString("WMS Behavior")).beginRow().add(wmsCustomizer).endRow()
             .beginRow().add(featureInfoCustomizer).endRow().populate(customizerPanel);
    // The outer morpher unwraps the object before the composite and its sub-panels receive it.
    return new MorphingCustomizerPanel(null, customizerPanel, morpher);
  }
}
