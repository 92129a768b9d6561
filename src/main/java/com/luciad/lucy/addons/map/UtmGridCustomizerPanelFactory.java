/*
 * Creates a tabbed customizer for layer contexts whose layer is a UTM grid layer, with a general
 * tab and a paint style tab. The static filter decides which objects get a panel.
 * createCustomizerPanelImpl titles the tabbed pane by putting the layer label into a localized
 * pattern, and both tabs receive the factory's filter.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerTabbedPane;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.map.TLcdUTMGridLayer;

import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

class UtmGridCustomizerPanelFactory extends ALcyCustomizerPanelFactory {
  /**
   * One filter instance is shared by every factory and passed to super, so getFilter returns it.
   */
  private static final ILcdFilter layerFilter = new UtmGridLayerFilter();
  private ILcyLucyEnv fLucyEnv;

  public UtmGridCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    super(layerFilter);
    fLucyEnv = aLucyEnv;
  }

  public ILcyCustomizerPanel createCustomizerPanelImpl(Object aObject) {
    // The casts rely on the filter having accepted the object.
    TLcdUTMGridLayer layer = (TLcdUTMGridLayer) ((TLcyLayerContext) aObject).getLayer();
    String pattern = TLcyLang.getString("{0} Properties");
    MessageFormat format = new MessageFormat(pattern);
    // For example, a layer labelled "UTM" with the untranslated pattern gives the title "UTM
    // Properties".
    String name = format.format(new Object[]{layer.getLabel()});

    // Both tabs get a 5-pixel empty border on every side.
    ILcyCustomizerPanel customizer_general = com.luciad.internal.lucy.gui.customizer.CustomizerPanelFactory.getSharedInstance().createDefaultPanel(getFilter(), fLucyEnv);
    ((JComponent) customizer_general).setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    ALcyCustomizerPanel customizer_paintstyle = new PaintStyleCustomizer(fLucyEnv, getFilter());
    customizer_paintstyle.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    TLcyCompositeCustomizerTabbedPane composite_panel = new TLcyCompositeCustomizerTabbedPane(name);
    composite_panel.addCustomizerPanel(customizer_general);
    composite_panel.addCustomizerPanel(customizer_paintstyle);
    return composite_panel;
  }


  private static class UtmGridLayerFilter implements ILcdFilter {

    public boolean accept(Object aObject) {
      // Objects that are not layer contexts are rejected.
      if (aObject instanceof TLcyLayerContext) {
        ILcdLayer layer = ((TLcyLayerContext) aObject).getLayer();
        return layer instanceof TLcdUTMGridLayer;
      } else {
        return false;
      }
    }
  }
}
