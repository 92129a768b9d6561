/*
 * A style panel with a single check box for enabling a density fill, under the key
 * "densityFillStyle.customizableStyle.enabled". Construction follows a fixed order: the check box
 * is created, then registered with the base panel, then laid out with a "Fill" label.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.gui.editors.CheckBoxEditor;
import com.luciad.internal.lucy.settings.style.codec.FillStyleCodec;
import com.luciad.internal.lucy.settings.style.codec.KeyMode;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.PanelBuilder;
import com.luciad.lucy.util.PropertyHolder;
import com.luciad.lucy.util.language.Language;

/**
 * Panel to enable the fill of a density style
 */
public class FillStylePanel extends BaseStylePanel {
  private final ILcyLucyEnv host;

  CheckBoxEditor fillCheckBox;

  /**
   * The options use both public and private keys and disable key prefixes. They are built before
   * the super constructor runs, which is why this method is static.
   */
  public static FillStyleCodec createOptions() {
    FillStyleCodec options = new FillStyleCodec();
    options.setKeyMode(KeyMode.PUBLIC_AND_PRIVATE_KEYS);
    options.setPrefixEnabled(false);
    return options;
  }

  public FillStylePanel(String title, ILcyLucyEnv host) {
    super(title, createOptions());
    this.host = host;
    // Create GUI
    initCheckBox();
    // Registration and layout both need the check box, so initCheckBox must run first.
    addCheckBox();
    initGUI();

    addListeners();
  }

  private void initCheckBox() {
    // Each panel gets its own PropertyHolder, so its check box state is not shared with other
    // editors.
    PropertyHolder propertyHolder = new PropertyHolder();
    fillCheckBox = new CheckBoxEditor(propertyHolder, "densityFillStyle.customizableStyle.enabled", true);
  }

  private void initGUI() {
    PanelBuilder panelBuilder = PanelBuilder.create();
    panelBuilder.cell().addWithLabel(registerLabeled(fillCheckBox, Language.getString("Fill")), null).end();
    panelBuilder.populate(this);
  }

  private void addCheckBox() {
    register(fillCheckBox);
  }

  private void addListeners() {
  }
}
