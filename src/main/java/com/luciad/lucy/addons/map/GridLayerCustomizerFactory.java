/*
 * Supplies the customizer panel for layer contexts whose layer is a georeferenced grid layer. The
 * static filter decides which objects the factory accepts. createCustomizerPanelImpl then builds a
 * tabbed composite titled after the layer label. It holds a default general panel and a grid
 * paint-style panel, both built with the same filter and Lucy environment and both given a 5-pixel
 * empty border.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.gui.customizer.CustomizerPanelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerTabbedPane;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.map.TLcdMapGeorefGridLayer;

import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

class GridLayerCustomizerFactory extends ALcyCustomizerPanelFactory {
  /**
   * Shared by all instances because the filter keeps no state.
   */
  private static final ILcdFilter gridLayerFilter = new GridLayerFilter();
  private ILcyLucyEnv fLucyEnv;

  public GridLayerCustomizerFactory(ILcyLucyEnv aLucyEnv) {
    super(gridLayerFilter);
    fLucyEnv = aLucyEnv;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanelImpl(Object aObject) {

    // The casts rely on the filter having accepted aObject, which guarantees a TLcyLayerContext
    // holding a TLcdMapGeorefGridLayer.
    TLcdMapGeorefGridLayer layer = (TLcdMapGeorefGridLayer) ((TLcyLayerContext) aObject).getLayer();

    // The pattern goes through the language lookup before formatting, so a translation can move
    // the {0} placeholder; a layer labelled "Grid" gives "Grid Properties" with the untranslated
    // pattern.
    String pattern = TLcyLang.getString("{0} Properties");
    MessageFormat format = new MessageFormat(pattern);
    String name = format.format(new Object[]{layer.getLabel()});

    // The cast to JComponent assumes the default panel is a Swing component.
    ILcyCustomizerPanel customizer_general = CustomizerPanelFactory.getSharedInstance().createDefaultPanel(getFilter(), fLucyEnv);
    ( (JComponent) customizer_general ).setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    ALcyCustomizerPanel customizer_paintstyle = new GridLayerPaintStyleCustomizer(fLucyEnv, getFilter());
    customizer_paintstyle.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    TLcyCompositeCustomizerTabbedPane composite_panel;
    composite_panel = new TLcyCompositeCustomizerTabbedPane(name);
    // Tabs appear in the order they are added: the general panel first, then paint style.
    composite_panel.addCustomizerPanel(customizer_general);
    composite_panel.addCustomizerPanel(customizer_paintstyle);
    return composite_panel;
  }

  /**
   * The filter determines for which part of the data model this panel factory is used.
   */
  private static class GridLayerFilter implements ILcdFilter {
    @Override
    public boolean accept(Object aObject) {
      // Anything that is not a layer context, including null, is rejected.
      if (aObject instanceof TLcyLayerContext) {
        ILcdLayer layer = ( (TLcyLayerContext) aObject ).getLayer();
        return layer instanceof TLcdMapGeorefGridLayer;
      }
      return false;
    }
  }
}
