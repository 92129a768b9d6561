/*
 * Builds a Swing panel for a symbol icon style: fill and border colour buttons, a type combo, a
 * size card panel, and scaling-mode and clamp controls. One IconSizeSettings helper, created on
 * the style property keys, supplies the size, type, mode and clamp controls. The panel keeps
 * references to those controls and binds them, together with the two colour buttons, to its icon
 * style codec. Clicking the Icon or Border label clicks the matching colour button, and any colour
 * change repaints three of the combos. Controls are created, bound, laid out and then wired to
 * listeners, in that order.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.binding.ChoiceComboBox;
import com.luciad.internal.lucy.gui.binding.ColorChooserButton;
import com.luciad.internal.lucy.gui.binding.PropertyCheckBox;
import com.luciad.internal.lucy.gui.binding.PropertyRadioGroup;
import com.luciad.internal.lucy.style.codec.IconStyleCodec;
import com.luciad.internal.lucy.model.style.codec.KeyMode;
import com.luciad.lucy.Settings;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.lucy.util.SimpleProperties;
import com.luciad.lucy.util.language.Language;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * Panel to edit the style of a shape (type, size, color).
 */
public class IconStylePanel extends AbstractStylePanel {

  // Sub panels
  private IconSizeSettings iconProperties;

  /**
   * Application settings, shared with the size helper and both colour buttons.
   */
  private final Settings settings;

  //controls
  ChoiceComboBox typeCombo;
  ChoiceComboBox sizeCombo;
  ColorChooserButton borderColorButton;
  ColorChooserButton fillColorButton;
  PropertyRadioGroup scalingModeCombo;
  ChoiceComboBox borderSizeCombo;
  PropertyCheckBox clampCheckBox;

  /// settings containing the style selections in this panel
  public static IconStyleCodec createSettings() {
    // The codec is configured as in IconScalingPanel.createSettings: public and private keys, with
    // defaults omitted.
    IconStyleCodec iconStyleSettings = new IconStyleCodec();
    iconStyleSettings.setMode(KeyMode.PUBLIC_AND_PRIVATE_KEYS);
    iconStyleSettings.setIncludeDefaults(false);
    return iconStyleSettings;
  }

  /**
   * Creates an icon style panel.
   */
  public IconStylePanel(
      String aTheme,
      Settings aSettings
  ) {
    super(
        aTheme,
        createSettings(),
        new String[]{"iconStyle.scalingMode."}
    );

    this.settings = aSettings;
    // createControls must run first, because bindControls, initGUI and addListeners all
    // dereference the fields it assigns.
    createControls();
    bindControls();
    initGUI();
    addListeners();
  }

  private void createControls() {
    // The helper gets, in order, the mode, clamp, symbol size, world size and symbol shape keys.
    // The null second argument is passed through unchanged.
    iconProperties = new IconSizeSettings(settings, null, "iconStyle.scalingMode.mode",
                                          "iconStyle.scalingMode.clamped", "iconStyle.symbol.size", "iconStyle.worldSizeAsInt.internal",
                                          "iconStyle.symbol.shape");

    // Fill color
    fillColorButton = new ColorChooserButton(settings, new SimpleProperties(), "iconStyle.symbol.fillColor", new Color(0, 255, 100));

    // Border color
    borderColorButton = new ColorChooserButton(settings, new SimpleProperties(), "iconStyle.symbol.borderColor", new Color(0, 255, 100));

    // These fields alias the helper's controls so bindControls and the listener classes can reach
    // them. The pixel-value combo becomes sizeCombo, the distance-value combo becomes
    // borderSizeCombo, and the unit combo becomes typeCombo.
    scalingModeCombo      = iconProperties.getUnitList();
    clampCheckBox        = iconProperties.getClampCheckBox();
    sizeCombo             = iconProperties.getPixelValues();
    borderSizeCombo       = iconProperties.getDistanceValues();
    typeCombo             = iconProperties.getUnitCombo();
  }

  /// initialize the GUI
  private void initGUI() {
    // The helper is initialized before its card and clamp panels are placed in the form below.
    iconProperties.initialize();

    // layout all components
    FormBuilder fb = FormBuilder.create();

    JLabel fillLabel = new JLabel(Language.getString("Icon"));
    fb.row().add(fillLabel, fillColorButton.getComponent())
        .addLast(new JLabel(Language.getString("Type")), typeCombo.getComponent())
        .endRow();
    // The Icon label is tied to the fill button through ComponentLabels. Its click handler,
    // SymbolFillClickHandler, forwards the click to fillColorButton.doClick.
    ComponentLabels.bindEnabledWithClick(fillColorButton.getComponent(), fillLabel, new SymbolFillClickHandler(this));

    JLabel borderLabel = new JLabel(Language.getString("Border"));
    fb.row().add(borderLabel, borderColorButton.getComponent())
        .addLast(new JLabel(Language.getString("Size")), iconProperties.getCardPanel())
        .endRow();
    // Same pattern as the Icon label: SymbolBorderClickHandler clicks borderColorButton.
    ComponentLabels.bindEnabledWithClick(borderColorButton.getComponent(), borderLabel, new SymbolBorderClickHandler(this));

    // The mode radios and the clamp panel each take a full row with no leading label.
    fb.row().addLast(null, scalingModeCombo.getComponent()).endRow();
    fb.row().addLast(null, iconProperties.getClampPanel()).endRow();

    fb.populate(this);
  }

  private void bindControls() {
    // bind the controls
    bindControl(fillColorButton);
    bindControl(borderColorButton);
    bindControl(scalingModeCombo);
    bindControl(clampCheckBox);
    bindControl(sizeCombo);
    bindControl(borderSizeCombo);
    bindControl(typeCombo);
  }

  private void addListeners() {
    SymbolColorChangeListener colorChangeListener = new SymbolColorChangeListener(this);
    // One listener instance serves both buttons; it acts only on the "color" property.
    fillColorButton.addPropertyChangeListener(colorChangeListener);
    borderColorButton.addPropertyChangeListener(colorChangeListener);
  }
}
