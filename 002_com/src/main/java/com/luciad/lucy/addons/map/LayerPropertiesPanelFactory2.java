/*
 * Builds a tabbed properties customizer for a styled map layer, with a general tab followed by a
 * paint style tab. Both tabs use the factory's filter, and each call creates a new pair of tabs.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.propertyeditor.CustomizerPanelFactory;
import com.luciad.lucy.gui.propertyeditor.TabbedCustomizerPanel;
import com.luciad.internal.lucy.gui.customizer.PanelFactory;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.ILcdFilter;
import com.luciad.view.map.StyledMapLayer;

import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * Creates a tabbed customizer panel that shows two panels for a layer: <ol>
 * <li>the general properties
 * <li>the paint style
 * </ol>
 */
class LayerPropertiesPanelFactory2 extends CustomizerPanelFactory {
  /**
   * One instance is shared by every factory as its filter, and getFilter hands it on to both tabs.
   */
  private static final LayerFilter defaultFilter = new PaintStyleLayerFilter();
  private ILcyLucyEnv fLucyEnv;

  /**
   * Creates a new LayerPropertiesPanelFactory2 instance.
   *
   * @param aLucyEnv the Lucyenv
   */
  public LayerPropertiesPanelFactory2(ILcyLucyEnv aLucyEnv) {
    super(defaultFilter);

    fLucyEnv = aLucyEnv;

  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanelImpl(Object aObject) {

    // The object must be a LayerContext whose layer is a StyledMapLayer, or these casts fail.
    StyledMapLayer layer = (StyledMapLayer) ((LayerContext) aObject).getLayer();
    String title = Language.getString("{0} Properties");
    // The localized pattern gets the layer label as its only argument; for example, the label
    // Roads gives "Roads Properties" when the pattern is not translated.
    title = new MessageFormat(title).format(new Object[]{layer.getLabel()});
    ILcyCustomizerPanel generalPanel = PanelFactory.getInstance().createGeneralPanel(getFilter(), fLucyEnv);
    ((JComponent) generalPanel).setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    ALcyCustomizerPanel styleCustomizerPanel = new PaintStylePanel2(fLucyEnv, getFilter());
    styleCustomizerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    TabbedCustomizerPanel tabbedCustomizerPanel = new TabbedCustomizerPanel(title);
    tabbedCustomizerPanel.addCustomizerPanel(generalPanel);
    // Tabs appear in the order they are added: general first, then paint style.
    tabbedCustomizerPanel.addCustomizerPanel(styleCustomizerPanel);

    return tabbedCustomizerPanel;
  }
}
