/*
 * Supplies a customizer for GXYLayer instances made of two stacked titled sections, one for layer
 * and object settings and one for labels. Both sections are bound to keys prefixed with the layer
 * class followed by the provider's key prefix. supports checks only the layer's runtime type and
 * ignores the class string. createPanel registers both sections with a CompositeCustomizerPanel,
 * then lays them out in one GridBag column: objects at row 0, a 5-pixel strut at row 1, labels at
 * row 2 and glue at row 3.
 */
package com.luciad.internal.lucy.gui.customizer.label.panels;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.LabeledPanels;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;

public class LayerCustomizerProvider implements CustomizerProvider {

  private final String keyPrefix;
  private final boolean showLabels;
  private final boolean showSource;
  private final ILcyLucyEnv lucyEnv;

  public LayerCustomizerProvider(String aKeyPrefix, ILcyLucyEnv lucyEnv) {
    // The short form shows both the source name row and the label row.
    this(aKeyPrefix, true, true, lucyEnv); 
  }

  public LayerCustomizerProvider(String aKeyPrefix, boolean aShowLabels, boolean aShowSource, ILcyLucyEnv lucyEnv) {
    keyPrefix = aKeyPrefix;
    showLabels = aShowLabels;
    showSource = aShowSource;
    this.lucyEnv = lucyEnv;
  }

  @Override
  public boolean supports(ILcdGXYLayer aLayer, String layerClass) {
    return aLayer instanceof com.luciad.internal.lucy.map.GXYLayer;
  }

  @Override
  public ILcyCustomizerPanel createPanel(ILcdGXYLayer aLayer, String aLayerClass, String name) {
    // With layer class "Roads" and key prefix ".gxy." the keys become names such as
    // "Roads.gxy.visible"; the visible, selectable, editable and snapping rows are always
    // requested here.
    ObjectsCustomizerPanel objectsPanel =
        new ObjectsCustomizerPanel(name + "Objects", aLayerClass + keyPrefix, showSource,
                                   showLabels, true, true, true, true, lucyEnv);

    // All three label options are requested, but decluttering still depends on the user preference
    // checked inside LabelsCustomizerPanel.
    LabelsCustomizerPanel labelsPanel = new LabelsCustomizerPanel(name + "Labels", aLayerClass + keyPrefix, true,
                                                                  true, true, lucyEnv);

    CompositeCustomizerPanel compositePanel = new CompositeCustomizerPanel(name, new GridBagLayout());
    compositePanel.addCustomizerPanel(objectsPanel, false);
    compositePanel.addCustomizerPanel(labelsPanel, false);

    // Add the panels
    GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                                            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);

    compositePanel.add(LabeledPanels.getInstance().createTitledPanel(Language.getString("Layer and Objects"), objectsPanel, 5, new Insets(
        0, 5, 0, 5)), constraints);
    // The same constraints object is reused for every row; GridBagLayout copies the constraints
    // when a component is added, so advancing gridy afterwards does not move earlier rows.
    constraints.gridy++;
    compositePanel.add(Box.createVerticalStrut(5), constraints);
    constraints.gridy++;
    compositePanel.add(LabeledPanels.getInstance().createTitledPanel(Language.getString("Labels"), labelsPanel, 5, new Insets(0, 5, 0, 5)),
                       constraints);
    // Only the final glue has a nonzero weighty, so it absorbs all extra vertical space and keeps
    // both titled sections packed at the top.
    constraints.weighty = 1.0;
    constraints.gridheight = GridBagConstraints.REMAINDER;
    compositePanel.add(Box.createGlue(), constraints);

    return compositePanel;
  }

}
