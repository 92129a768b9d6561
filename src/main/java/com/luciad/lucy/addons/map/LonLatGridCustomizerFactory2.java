package com.luciad.lucy.addons.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerTabbedPane;
import com.luciad.lucy.map.TLcyDynamicLonLatGridLayer;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.map.painter.TLcdLonLatBorderGridPainter;

import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * The customizer factory for the lon/lat grid.
 *
 */
class LonLatGridCustomizerFactory2 extends ALcyCustomizerPanelFactory {

  /**
   * Accepts only dynamic grid layers painted by TLcdLonLatBorderGridPainter, which is the painter
   * type PaintStyleCustomizerPanel2 casts to.
   */
  private static final ILcdFilter gridLayerFilter = new LonLatGridFilter();
  private ILcyLucyEnv fLucyEnv;

  public LonLatGridCustomizerFactory2(ILcyLucyEnv aLucyEnv) {
    super(gridLayerFilter);
    fLucyEnv = aLucyEnv;
  }

  public ILcyCustomizerPanel createCustomizerPanelImpl(Object aObject) {
    // Safe to cast because the filter accepted this context.
    TLcyDynamicLonLatGridLayer layer = (TLcyDynamicLonLatGridLayer) ((TLcyLayerContext) aObject).getLayer();

    String pattern = TLcyLang.getString("{0} Properties");
    MessageFormat format = new MessageFormat(pattern);
    // With the label "Grid" and the English pattern, the title is "Grid Properties".
    String name = format.format(new Object[]{layer.getLabel()});

    // The customizer panel is a composite one. It contains two tab panels:
    // the general layer customizer and the paint style customizer.
    // First we create the panel for common part of properties
    ILcyCustomizerPanel customizer_general = com.luciad.internal.lucy.gui.customizer.CustomizerPanelFactory.getSharedInstance()
            .createDefaultPanel(getFilter(), fLucyEnv);
    ((JComponent) customizer_general).setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    // Next, we create the panel for layer-specific properties of the paint style.
    ALcyCustomizerPanel customizer_paintstyle = new PaintStyleCustomizerPanel2(fLucyEnv, getFilter());
    // The same border as the general tab keeps both tabs aligned.
    customizer_paintstyle.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    // Now that we have all the panels, we combine them in a composite panel.
    TLcyCompositeCustomizerTabbedPane composite_panel = new TLcyCompositeCustomizerTabbedPane(name);

    // The general tab comes first, then paint style.
    composite_panel.addCustomizerPanel(customizer_general);
    composite_panel.addCustomizerPanel(customizer_paintstyle);

    return composite_panel;
  }

  /**
   * Returns true if the layer is a dynamic grid layer painted with a
   * <code>TLcdLonLatBorderGridPainter</code>.
   */
  private static class LonLatGridFilter implements ILcdFilter {

    public boolean accept(Object aObject) {
      if (aObject instanceof TLcyLayerContext) {
        ILcdLayer layer = ((TLcyLayerContext) aObject).getLayer();
        // Both conditions are required: a grid layer with another painter would break the painter
        // casts in the paint style panel.
        return (layer instanceof TLcyDynamicLonLatGridLayer && (((TLcyDynamicLonLatGridLayer) layer).getGXYPainter() instanceof TLcdLonLatBorderGridPainter));
      }
      return false;
    }
  }
}
