/*
 * Creates a properties panel for a layer context, titled after the layer's label and built by the
 * shared customizer panel factory with this factory's filter.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;

import java.text.MessageFormat;

/**
 * Creates a customizer panel named after the label of the layer in the given layer context.
 */
public class PropertiesCustomizerPanelFactory extends ALcyCustomizerPanelFactory {

  private ILcyLucyEnv fLucyEnv;

  public PropertiesCustomizerPanelFactory(ILcyLucyEnv aLucyEnv, ILcdFilter aLayerInfoFilter) {
    super(aLayerInfoFilter);
    fLucyEnv = aLucyEnv;
  }

  protected ILcyCustomizerPanel createCustomizerPanelImpl(Object aObject) {
    String pattern = TLcyLang.getString("{0} Properties");
    MessageFormat format = new MessageFormat(pattern);
    // Requires a TLcyLayerContext. With the untranslated pattern, a layer labelled "Roads" gives
    // the name "Roads Properties".
    String name = format.format(new Object[]{((TLcyLayerContext) aObject).getLayer().getLabel()});

    return CustomizerPanelFactory.getSharedInstance().createPanel(getFilter(), name, fLucyEnv);
  }
}
