/*
 * Builds a Swing panel that chooses how an image is rendered: a preset operator, an RGB band
 * selection, or a single grey band. Three mutually exclusive radio buttons each sit beside their
 * combo or combos in a three-row FormLayout, and every control is bound to an image processing
 * style codec built from the settings. The combos rebuild their items through PresetsUpdater and
 * BandItemsUpdater when the supported-presets or band-count properties change. The preset row is
 * shown only while the preset combo has items, and PresetListChangeListener re-checks this
 * whenever the list changes. PresetSelectionListener sets the combo tooltip to the selected
 * preset's description.
 */
package com.luciad.internal.lucy.gui.labels;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.binding.ChoiceComboBox;
import com.luciad.internal.lucy.gui.binding.PropertyRadioButton;
import com.luciad.internal.lucy.style.codec.ImageProcessingStyleCodec;
import com.luciad.internal.lucy.model.style.codec.KeyMode;
import com.luciad.lucy.Settings;
import com.luciad.lucy.util.SimpleProperties;
import com.luciad.lucy.util.language.Language;

import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Image processing panel.
 */
public class ImageProcessingPanel extends AbstractStylePanel {

  /**
   * Package-visible: PresetsUpdater and PresetSelectionListener look up PresetSettings objects
   * through it.
   */
  final Settings settings;

  PropertyRadioButton presetRadio;
  ChoiceComboBox presetCombo;
  private PropertyRadioButton colorRadio;
  private PropertyRadioButton greyscaleRadio;
  ChoiceComboBox greyBandCombo;
  ChoiceComboBox redBandCombo;
  ChoiceComboBox greenBandCombo;
  ChoiceComboBox blueBandCombo;

  /**
   * Static because it runs inside the super(...) call, before this.settings is assigned.
   */
  private static ImageProcessingStyleCodec createSettings(Settings aSettings) {
    ImageProcessingStyleCodec settings = new ImageProcessingStyleCodec(aSettings);
    settings.setMode(KeyMode.PUBLIC_AND_PRIVATE_KEYS);
    settings.setIncludeDefaults(false);
    return settings;
  }

  /**
   * Creates a image processing panel.
   */
  public ImageProcessingPanel(
      String aTheme,
      Settings aSettings
  ) {
    super(
        aTheme,
        createSettings(aSettings),
        new String[]{"imageProcessingStyle."},
        false
    );

    this.settings = aSettings;

    /// initialize the controls
    createControls();

    /// bind the controls
    bindControls();

    /// Setup the panel
    initGUI();

    /// add listeners
    addListeners();
  }

  private void createControls() {
    // All eight controls share this one SimpleProperties until bindControls connects them to the
    // codec.
    SimpleProperties tempProperties = new SimpleProperties();

    presetRadio = new PropertyRadioButton(
        tempProperties,
        "imageProcessingStyle.mode.preset.internal",
        null,
        false,
        false
    );

    // PresetsUpdater reads a string array of preset names from the property named by its event.
    // Here it is paired with the supported-presets key.
    presetCombo = new ChoiceComboBox(
        tempProperties,
        "imageProcessingStyle.presetOperator.name",
        "imageProcessingStyle.mode.preset.internal",
        "imageProcessingStyle.presetOperator.supportedPresets.internal",
        new PresetsUpdater(this),
        false
    );

    colorRadio = new PropertyRadioButton(
        tempProperties,
        "imageProcessingStyle.mode.rgb.internal",
        null,
        false,
        false
    );

    greyscaleRadio = new PropertyRadioButton(
        tempProperties,
        "imageProcessingStyle.mode.greyscale.internal",
        null,
        false,
        false
    );

    greyBandCombo = new ChoiceComboBox(
        tempProperties,
        "imageProcessingStyle.bandSelectionOperator.greyBand.internal",
        "imageProcessingStyle.mode.greyscale.internal",
        "imageProcessingStyle.bandSelectionOperator.numberOfBands.internal",
        bandItemsListener(() -> greyBandCombo),
        true
    );

    redBandCombo = new ChoiceComboBox(
        tempProperties,
        "imageProcessingStyle.bandSelectionOperator.redBand.internal",
        "imageProcessingStyle.mode.rgb.internal",
        "imageProcessingStyle.bandSelectionOperator.numberOfBands.internal",
        bandItemsListener(() -> redBandCombo),
        true
    );

    greenBandCombo = new ChoiceComboBox(
        tempProperties,
        "imageProcessingStyle.bandSelectionOperator.greenBand.internal",
        "imageProcessingStyle.mode.rgb.internal",
        "imageProcessingStyle.bandSelectionOperator.numberOfBands.internal",
        bandItemsListener(() -> greenBandCombo),
        true
    );

    blueBandCombo = new ChoiceComboBox(
        tempProperties,
        "imageProcessingStyle.bandSelectionOperator.blueBand.internal",
        "imageProcessingStyle.mode.rgb.internal",
        "imageProcessingStyle.bandSelectionOperator.numberOfBands.internal",
        bandItemsListener(() -> blueBandCombo),
        true
    );
  }

  /**
   * Each band combo gets its own updater wrapped around its own supplier, so an event refills only
   * that combo.
   */
  private static Consumer<PropertyChangeEvent> bandItemsListener(Supplier<ChoiceComboBox> aComboSupplier) {
    return new BandItemsUpdater(aComboSupplier);
  }

  private void bindControls() {
    bindControl(presetRadio);
    bindControl(presetCombo);
    bindControl(colorRadio);
    bindControl(redBandCombo);
    bindControl(greenBandCombo);
    bindControl(blueBandCombo);
    bindControl(greyscaleRadio);
    bindControl(greyBandCombo);
  }

  private void initGUI() {
    // The ButtonGroup makes the three radios mutually exclusive, so exactly one rendering mode can
    // be chosen at a time once one is selected.
    ButtonGroup bg = new ButtonGroup();
    bg.add(presetRadio);
    bg.add(colorRadio);
    bg.add(greyscaleRadio);

    // The layout has three columns (radio, a 20-pixel gap, control) and five rows. Components go
    // in rows 1, 3 and 5, with 2dlu spacer rows between them.
    FormLayout fl = new FormLayout("left:pref, 20px, left:pref", "pref, 2dlu, pref, 2dlu, pref");
    CellConstraints cc = new CellConstraints();
    setLayout(fl);

    presetRadio.setText(Language.getString("Preset"));
    colorRadio.setText(Language.getString("Color"));
    greyscaleRadio.setText(Language.getString("Greyscale"));

    JPanel colorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

    JLabel redLabel = new JLabel(Language.getString("Red"));
    JLabel greenLabel = new JLabel(Language.getString("Green"));
    JLabel blueLabel = new JLabel(Language.getString("Blue"));
    colorPanel.add(redLabel);
    colorPanel.add(redBandCombo.getComponent());
    colorPanel.add(Box.createHorizontalStrut(10));
    colorPanel.add(greenLabel);
    colorPanel.add(greenBandCombo.getComponent());
    colorPanel.add(Box.createHorizontalStrut(10));
    colorPanel.add(blueLabel);
    colorPanel.add(blueBandCombo.getComponent());

    add(presetRadio, cc.xy(1, 1));
    add(presetCombo.getComponent(), cc.xy(3, 1));

    add(colorRadio, cc.xy(1, 3));
    add(colorPanel, cc.xy(3, 3));

    add(greyscaleRadio, cc.xy(1, 5));
    add(greyBandCombo.getComponent(), cc.xy(3, 5));

    // Enabled states are set once here from the current radio selection.
    presetCombo.setEnabled(presetRadio.isSelected());
    redBandCombo.setEnabled(colorRadio.isSelected());
    greenBandCombo.setEnabled(colorRadio.isSelected());
    blueBandCombo.setEnabled(colorRadio.isSelected());
    greyBandCombo.setEnabled(greyscaleRadio.isSelected());

    // The band labels get no click handler, unlike the colour labels in IconStylePanel.
    ComponentLabels.bindEnabledWithClick(redBandCombo.getComponent(), redLabel, null);
    ComponentLabels.bindEnabledWithClick(greenBandCombo.getComponent(), greenLabel, null);
    ComponentLabels.bindEnabledWithClick(blueBandCombo.getComponent(), blueLabel, null);

    // Hides the preset row right away if the preset combo starts with no items.
    updatePresetVisibility();
  }


  private void addListeners() {
    // The item listener updates the tooltip on selection. The list-data listener re-runs
    // updatePresetVisibility whenever the item list changes.
    presetCombo.addItemListener(new PresetSelectionListener(this));
    presetCombo.getModel().addListDataListener(new PresetListChangeListener(this));
  }

  /**
   * Package-visible for PresetListChangeListener. With zero items, both preset controls are
   * hidden, and if preset mode was selected, colour mode is selected instead. For example, when
   * the supported-preset list becomes empty, the panel switches from Preset to Color.
   */
  final void updatePresetVisibility() {
    boolean needToDisplayPresetsCombo = presetCombo.getItemCount() > 0;
    presetCombo.setVisible(needToDisplayPresetsCombo);
    presetRadio.setVisible(needToDisplayPresetsCombo);
    if (!needToDisplayPresetsCombo && presetRadio.isSelected()) {
      colorRadio.setSelected(true);
    }
  }

}
