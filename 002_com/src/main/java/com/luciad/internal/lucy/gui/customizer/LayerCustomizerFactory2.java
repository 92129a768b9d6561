/*
 * Builds the properties panel for a layer. The title is the translated "{0} Properties" pattern
 * filled with the layer's label, and the panel comes from the shared PanelFactory instance with
 * this factory's filter and the Lucy environment.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.AbstractCustomizerFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.ILcdFilter;

import java.text.MessageFormat;

public class LayerCustomizerFactory2 extends AbstractCustomizerFactory {

  private ILcyLucyEnv fLucyEnv;

  public LayerCustomizerFactory2( ILcyLucyEnv aLucyEnv, ILcdFilter aFilter ) {
    super( aFilter );
    fLucyEnv = aLucyEnv;
  }

  @Override
  protected ILcyCustomizerPanel createCustomizerPanelImpl( Object aObject ) {
    String title = Language.getString( "{0} Properties" );
    // Assumes aObject is a LayerContext. With the pattern left untranslated, a layer labelled
    // Roads gives the title Roads Properties.
    title = new MessageFormat( title ).format( new Object[]{((LayerContext) aObject).getLayer().getLabel()} );
    return PanelFactory.getInstance().createPanel( getFilter(), title, fLucyEnv );
  }

}
