/*
 * Builds the properties dialog for longitude/latitude grid layers: a tabbed pane titled after the
 * layer, holding a default general panel and a paint-style panel. One shared static filter decides
 * which objects the factory handles. It is passed to the superclass and reused by both child
 * panels, and the creation method relies on it for its casts to hold.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.gui.customizer.CustomizerPanelFactory;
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
import com.luciad.view.map.painter.TLcdLonLatGridPainter;

import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

class LonLatGridCustomizerFactory extends ALcyCustomizerPanelFactory {

  private ILcyLucyEnv fLucyEnv;

  private static final ILcdFilter
      layerFilter = new LonLatGridFilter();

  public LonLatGridCustomizerFactory(ILcyLucyEnv aLucyEnv){
    super(layerFilter);
    fLucyEnv = aLucyEnv;
  }

  public ILcyCustomizerPanel createCustomizerPanelImpl(Object aObject) {
    // The casts assume the object passed the filter; any other object would throw
    // ClassCastException.
    TLcyDynamicLonLatGridLayer layer = (TLcyDynamicLonLatGridLayer) ((TLcyLayerContext)aObject).getLayer();

    String pattern = TLcyLang.getString("{0} Properties");
    MessageFormat format = new MessageFormat(pattern);
    // With the pattern "{0} Properties" and a layer labelled "Grid", the title becomes "Grid
    // Properties".
    String name = format.format(new Object[]{layer.getLabel()});

    ILcyCustomizerPanel customizer_general = CustomizerPanelFactory.getSharedInstance().createDefaultPanel(getFilter(), fLucyEnv);
    ((JComponent) customizer_general).setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    ALcyCustomizerPanel customizer_paintstyle = new PaintStyleCustomizerPanel(fLucyEnv, getFilter());
    customizer_paintstyle.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

    TLcyCompositeCustomizerTabbedPane composite_panel = new TLcyCompositeCustomizerTabbedPane(name);
    composite_panel.addCustomizerPanel(customizer_general);
    composite_panel.addCustomizerPanel(customizer_paintstyle);

    return composite_panel;
  }

  private static class LonLatGridFilter implements ILcdFilter {
    public boolean accept(Object aObject) {
      if (aObject instanceof TLcyLayerContext) {
        ILcdLayer layer = ((TLcyLayerContext) aObject).getLayer();
        // A grid layer with any other painter type is rejected, since the paint-style panel casts
        // its painter to TLcdLonLatGridPainter.
        return (layer instanceof TLcyDynamicLonLatGridLayer) && (((TLcyDynamicLonLatGridLayer) layer).getGXYPainter() instanceof TLcdLonLatGridPainter);
      } else {
        return false;
      }
    }
  }
}
