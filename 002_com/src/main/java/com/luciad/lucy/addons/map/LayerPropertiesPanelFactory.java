/*
 * Builds a tabbed properties panel for a grid layer. The panel is titled with the layer's label
 * and holds a general panel and a paint-style panel, both given the factory's filter.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.gui.customizer.PanelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.gui.propertyeditor.BaseCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.propertyeditor.TabbedCustomizerPanel;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.ILcdFilter;
import com.luciad.view.map.GridLayer;

import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * PanelFactory that returns custom panels for the layer property editor
 */
class LayerPropertiesPanelFactory extends BaseCustomizerPanelFactory {

  /**
   * A single filter instance is shared by all factories and passed to the superclass. getFilter
   * later supplies a filter to both sub-panels.
   */
  private static final LayerFilter paintStyleFilter = new PaintStyleLayerFilter();
  private ILcyLucyEnv fLucyEnv;

  public LayerPropertiesPanelFactory(ILcyLucyEnv aLucyEnv) {
    super(paintStyleFilter);
    fLucyEnv = aLucyEnv;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanelImpl(Object aContext) {

    // The context must be a LayerContext whose layer is a GridLayer, or the casts fail.
    LayerContext layerContext = (LayerContext) aContext;
    GridLayer layer = (GridLayer) layerContext.getLayer();
    String title = Language.getString("{0} Properties");
    // The localized pattern fills {0} with the label; for example, a layer labelled Grid gives
    // "Grid Properties" when the pattern is unchanged.
    title = new MessageFormat(title).format(new Object[]{layer.getLabel()});

    ILcyCustomizerPanel generalPanel = PanelFactory.getInstance().createGeneralPanel(getFilter(), fLucyEnv);
    ((JComponent) generalPanel).setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    // Shares the factory's filter with the general panel, so both tabs apply to the same layers.
    ALcyCustomizerPanel paintStylePanel = new PaintStyleCustomizer(fLucyEnv, getFilter());
    // paintStylePanel is already a ILcyCustomizerPanel

    paintStylePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    TabbedCustomizerPanel prop = new TabbedCustomizerPanel(title);

    // Tabs are added in this order, with the general panel first.
    prop.addCustomizerPanel(generalPanel);
    prop.addCustomizerPanel(paintStylePanel);

    return prop;

  }
}
