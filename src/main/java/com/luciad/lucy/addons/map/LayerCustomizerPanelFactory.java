/*
 * Builds a tabbed customizer for layer contexts whose layer passes a supplied layer filter and is
 * a GridProvider. The superclass holds a LayerContextFilter wrapped around that filter, and each
 * panel created gets the same filter from getFilter() together with the Lucy environment. The
 * composite holds a default general panel, a paint style panel and a label style panel, and its
 * title is the localized "{0} Properties" pattern filled with the layer label.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.addons.map.GridProvider;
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

import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

class LayerCustomizerPanelFactory extends ALcyCustomizerPanelFactory {

  private final ILcyLucyEnv fLucyEnv;
  /**
   * Used only by the label style panel, which receives it unchanged.
   */
  private final boolean withOverlay;

  public LayerCustomizerPanelFactory( ILcdFilter<ILcdLayer> aLayerFilter, ILcyLucyEnv aLucyEnv, boolean aWithOverlay ) {
    // The superclass tests candidate objects, which are layer contexts, so the layer filter is
    // wrapped to unpack the layer first.
    super( new LayerContextFilter( aLayerFilter ) );
    fLucyEnv = aLucyEnv;
    withOverlay = aWithOverlay;
  }

  @Override
  protected ILcyCustomizerPanel createCustomizerPanelImpl( Object aObject ) {
    // The cast holds because the wrapped filter accepts only TLcyLayerContext objects; with the
    // untranslated pattern, a layer labelled "Grid" gives the title "Grid Properties".
    ILcdLayer layer = ( (TLcyLayerContext) aObject ).getLayer();

    String pattern = TLcyLang.getString( "{0} Properties" );
    MessageFormat format = new MessageFormat( pattern );
    String name = format.format( new Object[]{
        layer.getLabel()
    } );

    // The cast to JComponent is needed only to set the border; a returned panel that is not a
    // JComponent would throw ClassCastException here.
    ILcyCustomizerPanel customizer_general = CustomizerPanelFactory.getSharedInstance().createDefaultPanel( getFilter(), fLucyEnv );
    ( (JComponent) customizer_general ).setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );

    ALcyCustomizerPanel bodyCustomizer = new PaintStyleCustomizerPanel3( fLucyEnv, getFilter() );
    bodyCustomizer.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );

    ALcyCustomizerPanel labelCustomizer = new LabelStyleCustomizerPanel( fLucyEnv, getFilter(), withOverlay );
    labelCustomizer.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );

    TLcyCompositeCustomizerTabbedPane composite_panel = new TLcyCompositeCustomizerTabbedPane( name );
    composite_panel.addCustomizerPanel( customizer_general );
    composite_panel.addCustomizerPanel( bodyCustomizer );
    composite_panel.addCustomizerPanel( labelCustomizer );

    return composite_panel;
  }

  /**
   * Raw filter, so it can take any object and must check the type itself.
   */
  private static class LayerContextFilter implements ILcdFilter {

    private final ILcdFilter<ILcdLayer> layerFilter;

    public LayerContextFilter( ILcdFilter<ILcdLayer> aLayerFilter ) {
      layerFilter = aLayerFilter;
    }

    @Override
    public boolean accept( Object aObject ) {
      if ( aObject instanceof TLcyLayerContext ) {
        ILcdLayer layer = ( (TLcyLayerContext) aObject ).getLayer();
        // Only layer contexts whose layer is a GridProvider and also passes the given layer
        // filter get this customizer; any other object is rejected.
        return layer instanceof GridProvider && layerFilter.accept( layer );
      } else {
        return false;
      }
    }
  }
}
