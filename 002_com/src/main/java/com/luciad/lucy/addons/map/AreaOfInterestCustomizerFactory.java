/*
 * Builds the properties dialog for an area of interest layer by stacking three customizer panels
 * under one titled container: standard layer properties, the AreaOfInterestPaintStyleCustomizer
 * panel and a panel from cm. Each panel gets a 5-pixel empty border. The title is the translated
 * "{0} Properties" pattern filled with the layer label.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.gui.a.a_2;
import com.luciad.lucy.gui.a.b_2;

import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * {@link b_2} for area of interest layers.
 *
 */
class AreaOfInterestCustomizerFactory extends b_2 {

  /**
   * Built once for all instances and handed to the superclass constructor; the sub-panels are
   * later created with getFilter().
   */
  private static final com.luciad.util.ILcdFilter areaFilter = new cw();

  private com.luciad.lucy.ILcyLucyEnv fLucyEnv;
  public AreaOfInterestCustomizerFactory(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    super(areaFilter);
    fLucyEnv = aLucyEnv;
  }

  @Override
  public com.luciad.lucy.gui.customizer.ILcyCustomizerPanel createCustomizerPanelImpl(Object aObject) {
    // Default gxy properties
    com.luciad.lucy.gui.customizer.ILcyCustomizerPanel lStandardCustomizerPanel = com.luciad.internal.lucy.gui.a.aV.dJw().b(getFilter(), fLucyEnv);
    ((JComponent)lStandardCustomizerPanel).setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    // Paint style
    a_2 lPaintCustomizerPanel = new AreaOfInterestPaintStyleCustomizer(fLucyEnv, getFilter());
    lPaintCustomizerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    // Extra properties
    cm lExtraCustomizerPanel = new cm(fLucyEnv);
    lExtraCustomizerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    String lPattern = com.luciad.lucy.util.language.TLcyLang.getString("{0} Properties");
    // The cast assumes the object is a layer context; for a layer labelled "Roads" the title
    // becomes the translated form of "Roads Properties".
    String lTitle = new MessageFormat(lPattern).format(new Object[]{((com.luciad.lucy.util.a.b)aObject).getLayer().getLabel()});

    // Creating the enclosing customizer panel
    com.luciad.lucy.gui.a.o lCustomizerPanel = new com.luciad.lucy.gui.a.o(lTitle);
    lCustomizerPanel.addCustomizerPanel(lStandardCustomizerPanel);
    lCustomizerPanel.addCustomizerPanel(lPaintCustomizerPanel);
    lCustomizerPanel.addCustomizerPanel(lExtraCustomizerPanel);

    return lCustomizerPanel;
  }
}
