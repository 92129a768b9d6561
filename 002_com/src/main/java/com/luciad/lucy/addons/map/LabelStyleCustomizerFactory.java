/*
 * Builds the properties dialog for layers accepted by a LayerFilter wrapped around the given
 * filter, with three stacked panels: standard layer properties, a labeling panel from dx, and a
 * LabelStyleCustomizer. The LabelStyleCustomizer includes overlay styles only when the factory was
 * built with overlay enabled. Each panel gets a 5-pixel empty border, and the container is titled
 * with the translated "{0} Properties" pattern and the layer label.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.gui.a.a_2;
import com.luciad.lucy.gui.a.b_2;

import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * Factory for Label style customizers
 */
class LabelStyleCustomizerFactory extends b_2 {

  private final com.luciad.lucy.ILcyLucyEnv env;
  private final boolean overlayEnabled;

  public LabelStyleCustomizerFactory(com.luciad.util.ILcdFilter<com.luciad.view.ILcdLayer> aFilter, com.luciad.lucy.ILcyLucyEnv aEnv, boolean aOverlayEnabled) {
    // Wrapping restricts this factory to layer contexts whose layer is an areaofinterest a_2 that
    // the given filter also accepts.
    super( new LayerFilter(aFilter));
    env = aEnv;
    overlayEnabled = aOverlayEnabled;
  }

  @Override
  protected com.luciad.lucy.gui.customizer.ILcyCustomizerPanel createCustomizerPanelImpl( Object aLayerContext ) {
    // create new customizerPanel
    final com.luciad.view.ILcdLayer layer = ((com.luciad.lucy.util.a.b) aLayerContext).getLayer();
    String title = new MessageFormat( com.luciad.lucy.util.language.TLcyLang.getString( "{0} Properties" ) ).format(new Object[] {layer.getLabel()});

    com.luciad.lucy.gui.customizer.ILcyCustomizerPanel lObjectCustomizerPanel = com.luciad.internal.lucy.gui.a.aV.dJw().b(getFilter(), env);
    ((JComponent)lObjectCustomizerPanel).setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    a_2 lLabelingCustomizerPanel = new dx(env, getFilter());
    lLabelingCustomizerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    a_2 lLabelStyleCustomizer = new LabelStyleCustomizer(env, getFilter(), overlayEnabled);
    lLabelStyleCustomizer.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    com.luciad.lucy.gui.a.o lCustomizerPanel = new com.luciad.lucy.gui.a.o(title);
    lCustomizerPanel.addCustomizerPanel(lObjectCustomizerPanel);
    lCustomizerPanel.addCustomizerPanel(lLabelingCustomizerPanel);
    lCustomizerPanel.addCustomizerPanel(lLabelStyleCustomizer);

    return lCustomizerPanel;
  }
}
