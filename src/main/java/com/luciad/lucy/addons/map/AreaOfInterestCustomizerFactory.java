/*
 * Builds a tabbed properties customizer for layer contexts whose layer is a
 * TLcyAreaOfInterestLayer. The static filter goes to the superclass constructor, and
 * createCustomizerPanelImpl passes that same filter, through getFilter(), to the general panel and
 * the paint style panel. The method then adds the general, paint style and label panels to one
 * composite pane titled with the layer's label.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerTabbedPane;
import com.luciad.lucy.map.TLcyAreaOfInterestLayer;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;

import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * A customizer factory which returns customizer for the {@link TLcyAreaOfInterestLayer}
 * type objects.
 *
 */
class AreaOfInterestCustomizerFactory extends ALcyCustomizerPanelFactory {

  /**
   * The filter has no fields, so every factory instance shares this one static filter.
   */
  private static final ILcdFilter areaOfInterestFilter = new AreaOfInterestFilter();
  private ILcyLucyEnv fLucyEnv;

  public AreaOfInterestCustomizerFactory(ILcyLucyEnv aLucyEnv) {
    super(areaOfInterestFilter);
    fLucyEnv = aLucyEnv;
  }

  /**
   * The cast of aObject to TLcyLayerContext assumes the object passed the filter given to the
   * constructor; any other object fails with a ClassCastException.
   */
  public ILcyCustomizerPanel createCustomizerPanelImpl(Object aObject) {
    ////////////////////////////////////////////////////////////////////////////
    // Creating panel for common part of properties
    ////////////////////////////////////////////////////////////////////////////

    ILcyCustomizerPanel customizer_general = com.luciad.internal.lucy.gui.customizer.CustomizerPanelFactory.getSharedInstance()
            .createDefaultPanel(getFilter(), fLucyEnv);
    ((JComponent) customizer_general).setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    ////////////////////////////////////////////////////////////////////////////
    // Create panel for Paint style properties
    ///////////////////////////////////////////////////////////////////////////

    ALcyCustomizerPanel customizer_paintstyle = new AreaOfInterestPaintStyleCustomizerPanel(fLucyEnv, getFilter());
    // Each tab gets the same 5-pixel empty border on all sides, so its content is not flush with
    // the tab edges.
    customizer_paintstyle.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    ///////////////////////////////////////////////////////////////////////////
    //Create panel for Label style properties
    ////////////////////////////////////////////////////////////////////////

    AreaOfInterestLabelCustomizerPanel customizer_labelstyle = new AreaOfInterestLabelCustomizerPanel(fLucyEnv);
    customizer_labelstyle.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    ////////////////////////////////////
    //Create Composite Panel
    ////////////////////////////////////

    String pattern = TLcyLang.getString("{0} Properties");
    // The pattern comes from TLcyLang, so a translated pattern must keep the {0} placeholder, and
    // any literal apostrophe in it must be doubled for MessageFormat.
    MessageFormat format = new MessageFormat(pattern);
    // The layer label replaces {0}. For example, a layer labelled "Targets" with the untranslated
    // pattern gives "Targets Properties".
    String name = format.format(new Object[]{((TLcyLayerContext) aObject).getLayer().getLabel()});

    TLcyCompositeCustomizerTabbedPane composite_panel = new TLcyCompositeCustomizerTabbedPane(name);

    composite_panel.addCustomizerPanel(customizer_general);
    composite_panel.addCustomizerPanel(customizer_paintstyle);
    composite_panel.addCustomizerPanel(customizer_labelstyle);

    return composite_panel;
  }

  private static class AreaOfInterestFilter implements ILcdFilter {
    public boolean accept(Object aObject) {
      // A null object fails the instanceof test, so null is rejected rather than causing an
      // exception.
      return (aObject instanceof TLcyLayerContext) && (((TLcyLayerContext) aObject).getLayer() instanceof TLcyAreaOfInterestLayer);
    }
  }
}
