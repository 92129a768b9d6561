/*
 * Builds the properties customizer for layers accepted by LayerFilter2. The result is a tabbed
 * panel titled from the localized "{0} Properties" pattern and the layer label. It holds a general
 * panel and a PaintStylePanel, which share the factory's filter and each get a 5-pixel empty
 * border.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.gui.propertyeditor.CustomizerFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

class LayerPropertiesCustomizerFactory extends CustomizerFactory {
  private static final com.luciad.util.ILcdFilter filter = new LayerFilter2();
  private com.luciad.lucy.ILcyLucyEnv fLucyEnv;

  public LayerPropertiesCustomizerFactory(com.luciad.lucy.ILcyLucyEnv lucyEnv) {
    super(filter);
    fLucyEnv = lucyEnv;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanelImpl(Object object) {
    // Assumes the object is a LayerContext whose layer is a DynamicLonLatGrid; anything else fails
    // with a ClassCastException.
    com.luciad.lucy.map.DynamicLonLatGrid layer = (com.luciad.lucy.map.DynamicLonLatGrid) ((com.luciad.lucy.util.context.LayerContext) object).getLayer();
    String s1 = com.luciad.lucy.util.language.Language.getString("{0} Properties");
    // For example, a layer labelled Grid yields "Grid Properties" when the pattern is
    // untranslated.
    String s2 = (new MessageFormat(s1)).format(new Object[]{layer.getLabel()});
    ILcyCustomizerPanel panel; // general

    // The cast below assumes the general panel is a Swing JComponent.
    panel = com.luciad.internal.lucy.gui.customizer.PanelFactory.getInstance().createGeneralPanel(getFilter(), fLucyEnv);
    ((JComponent) panel).setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    ALcyCustomizerPanel panel2; // paint style

    panel2 = new PaintStylePanel(fLucyEnv, getFilter());
    panel2.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    com.luciad.lucy.gui.propertyeditor.TabbedCustomizerPanel resultPanel; // result

    resultPanel = new com.luciad.lucy.gui.propertyeditor.TabbedCustomizerPanel(s2);
    resultPanel.addCustomizerPanel(panel);
    resultPanel.addCustomizerPanel(panel2);

    return resultPanel;
  }
}
