/*
 * Builds one properties customizer for a layer context by merging two panels into a composite
 * panel titled after the layer's label. The general layer panel and the style panel are both built
 * with getFilter() and the Lucy environment, and each gets a 5-pixel empty border. The static
 * filter handed to the superclass decides which objects the factory accepts.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.gui.customizer.LayerPanelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.AbstractCustomizerPanel;
import com.luciad.lucy.gui.customizer.AbstractCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.CompositeCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.map.MapLayer;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.lucy.util.language.Translator;
import com.luciad.util.ILcdFilter;

import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * Factory for layer customizer panels.
 */
class LayerCustomizerPanelFactory extends AbstractCustomizerPanelFactory {

  private static final Filter layerFilter = new LayerCustomizerFilter();
  private ILcyLucyEnv lucyEnv;

  public LayerCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    super(layerFilter);

    lucyEnv = aLucyEnv;
  }

  @Override
  public CustomizerPanel createCustomizerPanelImpl(final Object aObject) {
    // The argument must be a LayerContext holding a MapLayer, or these casts throw
    // ClassCastException.
    MapLayer layer = (MapLayer) ((LayerContext) aObject).getLayer();
    String l = Translator.translate("{0} Properties");
    MessageFormat format = new MessageFormat(l);
    // The label fills the {0} slot of the translated pattern, so with an untranslated pattern a
    // layer labelled Roads gives the title "Roads Properties".
    String name = format.format(new Object[]{
            layer.getLabel(),
    });

    CustomizerPanel p1 = LayerPanelFactory.getInstance().createPanel(getFilter(), lucyEnv);
    ((JComponent) p1).setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    AbstractCustomizerPanel p2 = new LayerStyleCustomizerPanel(lucyEnv, getFilter());
    p2.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    //Merge into one customizer.
    CompositeCustomizerPanel p = new CompositeCustomizerPanel(name);
    p.addCustomizerPanel(p1);
    p.addCustomizerPanel(p2);
    return p;
  }
}
