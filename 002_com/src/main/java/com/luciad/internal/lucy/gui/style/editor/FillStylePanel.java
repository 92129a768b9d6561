package com.luciad.internal.lucy.gui.style.editor;

import com.luciad.internal.lucy.gui.binding.ColorChooserButton;
import com.luciad.internal.lucy.gui.binding.PropertyCheckBox;
import com.luciad.internal.lucy.gui.label.DerivedPropertiesCustomizer;
import com.luciad.internal.lucy.gui.labels.AbstractStylePanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;

import java.awt.Color;

/**
 * Panel for allowing the user to tweak fill style parameters such as the fill and fill color.
 */
public class FillStylePanel extends DerivedPropertiesCustomizer {

  private final ILcyLucyEnv fLucyEnv;
  private final String prefix;
  private PropertyCheckBox filledToggle;
  private ColorChooserButton fillColor;

  /**
   * Creates the fill style panel.
   * @param aTitle         the panel title
   * @param aLucyEnv       the Lucy environment
   * @param aPrefix        the style parameter prefix, which helps to distinguish between several renderers.
   */
  public FillStylePanel(String aTitle, ILcyLucyEnv aLucyEnv, String aPrefix) {
    super(aTitle);
    fLucyEnv = aLucyEnv;
    prefix = aPrefix;

    // Controls must exist before registerControls and initGUI use them. Any other order would hand
    // them null fields.
    createControls();
    registerControls();
    initGUI();
  }

  private void createControls() {
    // Both controls share this map. The colour button also receives the filled key, as the hatch
    // controls receive the hatched key.
    PropertyMap map = new PropertyMap();
    filledToggle = new PropertyCheckBox(map, prefix + "filled", false);
    fillColor = new ColorChooserButton(fLucyEnv, map, prefix + "fillStyle.color", prefix + "filled", new Color(0, 255, 100));
  }

  private void initGUI() {
    final FormBuilder builder = FormBuilder.create();
    builder.row().left(AbstractStylePanel.createLabeledPanel(filledToggle, Language.getString("Fill")), fillColor.getComponent()).bld();
    builder.populate(this);
  }

  private void registerControls() {
    createEditor(filledToggle);
    createEditor(fillColor);
  }
}
