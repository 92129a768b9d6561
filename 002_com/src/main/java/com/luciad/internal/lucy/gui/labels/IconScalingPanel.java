/*
 * Builds a Swing panel that edits how an icon is scaled. A two-choice radio group picks the
 * scaling mode, a card panel shows either a scale-factor slider or a world-size slider, and a
 * checkbox sets clamping. Each control is created on its own SimpleProperties and then tied to the
 * panel's icon style codec through bindControl. A ScalingModeListener swaps the visible card and
 * toggles the checkbox when the mode changes. A ScalingPropertyListener on the application
 * settings relabels the world-size slider when the distance unit or format changes.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.gui.binding.PropertyCheckBox;
import com.luciad.internal.lucy.gui.binding.PropertyRadioGroup;
import com.luciad.internal.lucy.gui.binding.PropertySlider;
import com.luciad.internal.lucy.gui.binding.SliderModelFactory;
import com.luciad.internal.lucy.style.codec.IconStyleCodec;
import com.luciad.internal.lucy.model.style.codec.KeyMode;
import com.luciad.lucy.Settings;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.lucy.util.SimpleProperties;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.lightspeed.k.N;

import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Icon scale panel. It includes both the scaling mode (screen or world) as the scale height value.
 */
public class IconScalingPanel extends AbstractStylePanel {
  /**
   * Discrete slider values. The default of 1.0 passed in createControls is the fourth entry. In an
   * English locale, configureScaleSlider labels 1.0 as "1x" and 0.5 as "0.5x".
   */
  private static final List<Double> SCALE_FACTORS = Arrays.asList(0.1, 0.2, 0.5, 1d, 2d, 5d, 10d);
  /**
   * Thirteen discrete world sizes; the default 50000 is the twelfth. updateWorldSizeLabels labels
   * every sixth entry, which gives labels at 10, 1000 and 100000.
   */
  private static final List<Integer> WORLD_SIZES = Arrays.asList(10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000, 100000);

  PropertyRadioGroup scalingModeCombo;
  PropertyCheckBox clampCheckBox;
  PropertySlider<Double> scaleFactorSlider;
  PropertySlider<Integer> worldSizeSlider;
  private final Settings settings;
  JPanel cardPanel;

  /**
   * The codec is set to public-and-private key mode with defaults omitted; the constructor hands a
   * fresh instance to the base panel.
   */
  public static IconStyleCodec createSettings() {
    IconStyleCodec iconStyleSettings = new IconStyleCodec();
    iconStyleSettings.setMode(KeyMode.PUBLIC_AND_PRIVATE_KEYS);
    iconStyleSettings.setIncludeDefaults(false);
    return iconStyleSettings;
  }

  /**
   * Creates the icon scaling panel.
   */
  public IconScalingPanel(String aTheme, Settings aOptions) {
    super(aTheme, createSettings(), new String[]{"iconStyle.scalingMode."});
    settings = aOptions;
    // The order matters. bindControls and initGUI use the fields that createControls assigns, and
    // addListeners needs the cardPanel built in initGUI because ScalingModeListener reads it.
    createControls();
    bindControls();
    initGUI();
    addListeners();
  }


  /**
   * Each control gets its own new SimpleProperties. The panel's shared style state is connected
   * later by bindControls, not here.
   */
  private void createControls() {

    // Scaling mode
    scalingModeCombo = new PropertyRadioGroup(new SimpleProperties(), "iconStyle.scalingMode.mode");

    // Clamp
    clampCheckBox = new PropertyCheckBox(new SimpleProperties(), "iconStyle.scalingMode.clamped", false);

    // screen
    scaleFactorSlider = new PropertySlider<>(SliderModelFactory.listModel(SCALE_FACTORS, Double.class), new SimpleProperties(), "iconStyle.scaleFactor", null, 1.0);

    // World size
    worldSizeSlider = new PropertySlider<>(SliderModelFactory.listModel(WORLD_SIZES, Integer.class), new SimpleProperties(), "iconStyle.worldSizeAsInt.internal", null, 50000);
  }

  private void initGUI() {
    //scalingModeCombo
    configureModeCombo();
    configureClampCheckBox();

    //scaleFactorSlider
    configureScaleSlider();

    //worldSizeSlider
    configureWorldSizeSlider();

    fixSliderWidth(worldSizeSlider);

    // prepare panel
    CardLayout cardLayout = new CardLayout();
    cardPanel = new JPanel(cardLayout);
    cardPanel.add(scaleFactorSlider.getComponent(), N.WTB.name());
    cardPanel.add(worldSizeSlider.getComponent(), N.WTA.name());
    // Cards are keyed by the same constant names that configureModeCombo stores as the radio
    // values. ScalingModeListener can therefore pass the new mode value straight to
    // CardLayout.show. The N.WTA card is shown first.
    cardLayout.show(cardPanel, N.WTA.name());

    // Clamped checkbox
    FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
    // A zero horizontal gap keeps the checkbox and its label flush with the left edge of the form
    // column.
    flowLayout.setHgap(0);
    JPanel checkBoxPanel = new JPanel(flowLayout);
    checkBoxPanel.setBorder(BorderFactory.createEmptyBorder());
    checkBoxPanel.add(clampCheckBox.getComponent());
    checkBoxPanel.add(new JLabel(Language.getString("Clamped")));

    // Set up underlying panel
    FormBuilder fb = FormBuilder.create();
    // The first row holds the Size label, the slider cards and the mode radios. The second row
    // holds only the clamp checkbox panel.
    fb.row().add(new JLabel(Language.getString("Size")), cardPanel)
        .addLast(null, scalingModeCombo.getComponent()).endRow();
    fb.row().addLast(null, checkBoxPanel).endRow();

    fb.populate(this);
  }

  /**
   * Every scale factor gets its own label, formatted with no forced fraction digits and suffixed
   * with "x". Snapping to ticks keeps the slider on the discrete list values.
   */
  private void configureScaleSlider() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMinimumFractionDigits(0);
    for (Double scaleFactor : SCALE_FACTORS) {
      scaleFactorSlider.addLabel(nf.format(scaleFactor) + "x", scaleFactor);
    }
    scaleFactorSlider.setPaintLabels(true);
    scaleFactorSlider.setPaintTicks(true);
    scaleFactorSlider.setMajorTickSpacing(3);
    scaleFactorSlider.setMinorTickSpacing(1);
    scaleFactorSlider.setSnapToTicks(true);
    fixSliderWidth(scaleFactorSlider);
  }

  private void configureWorldSizeSlider() {
    // Labels come from updateWorldSizeLabels, so the same code serves both the first setup and
    // later unit or format changes.
    updateWorldSizeLabels();

    // Ticks
    worldSizeSlider.setPaintLabels(true);
    worldSizeSlider.setPaintTicks(true);
    worldSizeSlider.setMajorTickSpacing(3);
    worldSizeSlider.setMinorTickSpacing(1);
    worldSizeSlider.setSnapToTicks(true);

    fixSliderWidth(worldSizeSlider);
  }

  /**
   * Package-visible so ScalingPropertyListener can call it. Each label text comes from the
   * coordinate settings' format call, so changing the unit or format changes the text. Only
   * indices 0, 6 and 12 are labelled.
   */
  final void updateWorldSizeLabels() {
    com.luciad.l.d df = settings.getCoordinateSettings();

    // Set labels
    for (int i = 0; i < WORLD_SIZES.size(); i += 6) {
      Integer worldSize = WORLD_SIZES.get(i);
      worldSizeSlider.addLabel(df.format(worldSize), worldSize);
    }
  }

  private void configureModeCombo() {
    scalingModeCombo.setLayout(new BoxLayout(scalingModeCombo, BoxLayout.Y_AXIS));
    // The stored values are the constant names, and the display names are given in the same order.
    // N.WTB shows as Pixels and N.WTA as Distance.
    scalingModeCombo.setSelectedObjects(new String[]{N.WTB.name(), N.WTA.name()});
    scalingModeCombo.setSelectedNames(new String[]{Language.getString("Pixels"), Language.getString("Distance")});
  }

  private void configureClampCheckBox() {
    clampCheckBox.setToolTipText(Language.getString("Clamp to native icon size"));
  }

  private void bindControls() {
    /// bind the controls
    bindControl(scalingModeCombo);
    bindControl(clampCheckBox);
    bindControl(scaleFactorSlider);
    bindControl(worldSizeSlider);
  }

  private void addListeners() {
    ScalingModeListener scalingModeListener = new ScalingModeListener(this);
    // Listens only to the mode key on the radio group's own properties. The new value is a card
    // name, as set up in initGUI.
    scalingModeCombo.getProperties().addPropertyChangeListener("iconStyle.scalingMode.mode", scalingModeListener);
    // Registered on the application settings rather than on a control, so label text follows
    // global unit and format settings.
    settings.addPropertyChangeListener(new ScalingPropertyListener(settings, this));
  }
}
