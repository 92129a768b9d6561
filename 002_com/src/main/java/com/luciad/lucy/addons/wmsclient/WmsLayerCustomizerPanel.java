/*
 * Builds the properties panel for one WMS layer: a name taken from the layer label and two tabs, a
 * general panel and a painter settings panel, both scoped by the factory's shared layer filter.
 */
package com.luciad.lucy.addons.wmsclient;

import com.luciad.internal.lucy.addons.wmsclient.PainterSettingsCustomizer;
import com.luciad.internal.lucy.gui.customizer.PanelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.propertyeditor.TabbedCustomizerPanel;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.ILcdLayer;

import java.text.MessageFormat;

final class WmsLayerCustomizerPanel extends TabbedCustomizerPanel {

  WmsLayerCustomizerPanel(ILcyLucyEnv aLucyEnv, Object aContext) {
    // The context must be a LayerContext, as the factory's filter only admits those.
    ILcdLayer layer = ((LayerContext) aContext).getLayer();

    String title = Language.getString("{0} Properties");
    // The pattern is filled with the label, e.g. with the untranslated pattern, label Roads gives
    // "Roads Properties".
    putValue("Name", new MessageFormat(title).format(new Object[]{layer.getLabel()}));

    addCustomizerPanel(PanelFactory.getInstance().createGeneralPanel(WmsLayerCustomizerPanelFactory.layerFilter, aLucyEnv));
    addCustomizerPanel(PainterSettingsCustomizer.create(WmsLayerCustomizerPanelFactory.layerFilter, aLucyEnv));
  }

}
