/*
 * Builds the Swing form for radar video styling: blip, afterglow and background colors,
 * amplification, amplitude threshold and afterglow duration. All controls share one PropertyMap,
 * and every control except the toggle is enabled by the radarVideoStyle.customizableStyle.enabled
 * key behind customizableToggle. Defaults for the colors and several sliders are read from a style
 * instance obtained in initControls. The afterglow duration is edited by one of two sliders in a
 * CardLayout panel, chosen by mode buttons whose values are also the card names. The constructor
 * creates the controls, registers them, then lays them out, and each step depends on fields set by
 * the one before.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.binding.ButtonSize;
import com.luciad.internal.lucy.gui.binding.ChoiceButtons;
import com.luciad.internal.lucy.gui.binding.ColorChooserButton;
import com.luciad.internal.lucy.gui.binding.DoubleSlider;
import com.luciad.internal.lucy.gui.binding.PropertyCheckBox;
import com.luciad.internal.lucy.gui.binding.PropertyEditor2;
import com.luciad.internal.lucy.gui.binding.PropertySlider;
import com.luciad.internal.lucy.style.codec.CodecMode;
import com.luciad.internal.lucy.style.codec.RadarVideoStyleCodec;
import com.luciad.k.b.c.f;
import com.luciad.k.b.c.g;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;

import java.awt.CardLayout;
import java.text.MessageFormat;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Property editor for {@link com.luciad.k.b.c.f}.
 */
public class RadarVideoStyleEditor extends AbstractStylePanel {
  /**
   * Tooltip texts are translated once, when the class is loaded; each one is set on both a control
   * and its label, so the two always show the same help.
   */
  private static final String BLIP_COLOR_TIP = Language.getString("The color of a blip when it is first received from the radar.");
  private static final String AFTERGLOW_COLOR_TIP = Language.getString("The color of a blip when it is still visible after a full revolution of the radar sweep line.");
  private static final String BACKGROUND_COLOR_TIP = Language.getString("The color for locations where the radar did not detect anything.");
  private static final String AFTERGLOW_DURATION_TIP = Language.getString("Change how long a blip with full intensity remains visible on the view. Blips with lower intensity will remain on the view for a shorter time.");
  private static final String AMPLITUDE_THRESHOLD_TIP = Language.getString("Change the amplitude threshold for showing blips on the view. Blips with an amplitude lower than this threshold are not shown.");
  private static final String AMPLIFICATION_TIP = Language.getString("<html><body>Increase the color intensity of the blips on the view. This has the most effect on blips of low amplitude.<br/>Blips with maximum amplitude are not affected as they have the maximum color intensity.</body></html>");
  private static final String ABSOLUTE_DURATION_TIP = Language.getString("The amount of seconds a blip with full intensity remains visible on the view.");
  private static final String RELATIVE_DURATION_TIP = Language.getString("The amount of revolutions a blip with full intensity remains visible on the view.");

  /**
   * Passed to every color chooser, so it is assigned before initControls runs.
   */
  private final ILcyLucyEnv lucy;

  //controls
  PropertyCheckBox customizableToggle;
  /**
   * Package-visible controls, created in initControls, registered in registerControls and placed
   * in initGUI.
   */
  ColorChooserButton blipColorChooser;
  ColorChooserButton afterglowColorChooser;
  ColorChooserButton backgroundColorChooser;
  DoubleSlider relativeAfterglowSlider;
  DoubleSlider absoluteAfterglowSlider;
  PropertySlider<Double> intensitySlider;
  PropertySlider<Double> amplitudeThresholdSlider;
  ChoiceButtons afterglowModeSelector;

  /**
   * The card panel and its layout are reached both by the mode callback and by initGUI.
   */
  private final JPanel afterglowCardPanel = new JPanel();
  private final CardLayout cardLayout = new CardLayout();

  //card names
  private final static String relativeCard = g.UQT.name();
  /**
   * Each card name is a mode value name, so one string identifies both a selectable mode and the
   * slider card it reveals.
   */
  private final static String absoluteCard = g.UQS.name();

  /**
   * Creates the codec handed to the superclass, set to PUBLIC_AND_PRIVATE_KEYS mode with prefixing
   * turned off.
   */
  public static RadarVideoStyleCodec createSettings() {
    RadarVideoStyleCodec style = new RadarVideoStyleCodec();
    style.setKeyMode(CodecMode.PUBLIC_AND_PRIVATE_KEYS);
    style.setPrefixEnabled(false);
    return style;
  }

  /**
   * The environment is stored before initControls because the color choosers built there need it.
   */
  public RadarVideoStyleEditor(String aPrefix, ILcyLucyEnv aLucy) {
    super(aPrefix, createSettings(), new String[]{
        "radarVideoStyle.blipAfterglowDurationRelative.internal",
        "radarVideoStyle.blipAfterglowDurationAbsolute.internal",
        "radarVideoStyle.blipAfterglowMode"
    });
    lucy = aLucy;
    initControls();
    registerControls();
    initGUI();
  }

  private void initControls() {
    // A single map is shared by every control created below.
    PropertyMap properties = new PropertyMap();
    // This style instance supplies the default blip, afterglow and background colors, the absolute
    // afterglow duration, the intensity and the amplitude threshold.
    f style = f.gbj().gbs();
    // Slider bounds; the numeric arguments to setRangeLabels are derived from them, for example
    // maxRevolutions 10 gives 10/10 = 1 and 10/5 = 2.
    double maxRevolutions = 10;
    double revolutionDefault = 2;
    double maxSeconds = 90;
    double maxIntensity = 8;
    double maxSensitivity = 1;

    // This key is passed to every other control as its enabling key, tying the whole form to the
    // toggle.
    String customizeEnabled = "radarVideoStyle.customizableStyle.enabled";
    // The toggle starts out checked.
    customizableToggle = new PropertyCheckBox(properties, customizeEnabled, true);
    blipColorChooser = new ColorChooserButton(lucy, properties, "radarVideoStyle.blipColor", customizeEnabled, style.getBlipColor());
    afterglowColorChooser = new ColorChooserButton(lucy, properties, "radarVideoStyle.blipAfterglowColor", customizeEnabled, style.gbl());
    backgroundColorChooser = new ColorChooserButton(lucy, properties, "radarVideoStyle.backgroundColor", customizeEnabled, style.getBackgroundColor());

    // Relative duration runs from 0 to 10 revolutions with default 2, and the end labels read "0
    // revolutions" and "10 revolutions".
    relativeAfterglowSlider = new DoubleSlider(properties, "radarVideoStyle.blipAfterglowDurationRelative.internal", 0.0, maxRevolutions, revolutionDefault, customizeEnabled);
    relativeAfterglowSlider.setRangeLabels(
        MessageFormat.format(Language.getString("{0} revolutions"), 0),
        MessageFormat.format(Language.getString("{0} revolutions"), (int) maxRevolutions),
        maxRevolutions / 10,
        maxRevolutions / 5,
        false
    );

    // Absolute duration runs from 0 to 90 seconds; the numeric label arguments work out to 90/10 =
    // 9 and 90/5 = 18.
    absoluteAfterglowSlider = new DoubleSlider(properties, "radarVideoStyle.blipAfterglowDurationAbsolute.internal", 0.0, maxSeconds, style.gbm(), customizeEnabled);
    absoluteAfterglowSlider.setRangeLabels(
        MessageFormat.format(Language.getString("{0} s"), 0),
        MessageFormat.format(Language.getString("{0} s"), (int) maxSeconds),
        maxSeconds / 10,
        maxSeconds / 5,
        false
    );

    // Amplification runs from 0 to 8; its label arguments are 8/8 = 1 and 8/4 = 2.
    intensitySlider = new DoubleSlider(properties, "radarVideoStyle.intensity", 0.0, maxIntensity, style.getIntensity(), customizeEnabled);
    intensitySlider.setRangeLabels(Language.getString("none"), Language.getString("max"), maxIntensity / 8, maxIntensity / 4, false);
    // The threshold runs from 0 to 1 and is built through the createSlider factory with an extra
    // 1.0 argument; its label arguments are 0.125 and 0.25.
    amplitudeThresholdSlider = DoubleSlider.createSlider(properties, "radarVideoStyle.amplitudeThreshold", 0.0, maxSensitivity, style.gbo(), customizeEnabled, 1.0);
    amplitudeThresholdSlider.setRangeLabels(Language.getString("none"), Language.getString("max"), maxSensitivity / 8, maxSensitivity / 4, false);

    // The chosen mode value is matched against the two card names, and any other value leaves the
    // visible card unchanged.
    afterglowModeSelector = new ChoiceButtons(properties, "radarVideoStyle.blipAfterglowMode", customizeEnabled, ButtonSize.SMALL, aValue -> {
      if (relativeCard.equals(aValue)) {
        cardLayout.show(afterglowCardPanel, relativeCard);
      } else if (absoluteCard.equals(aValue)) {
        cardLayout.show(afterglowCardPanel, absoluteCard);
      }
    });
    // Offers every mode value, in declaration order, as a selectable object.
    afterglowModeSelector.setSelectedObjects(Arrays.stream(g.values()).map(Enum::name).toArray());
  }

  private void initGUI() {
    // Controls carry the same tooltip as the label that describes them.
    blipColorChooser.setToolTipText(BLIP_COLOR_TIP);
    backgroundColorChooser.setToolTipText(BACKGROUND_COLOR_TIP);
    afterglowColorChooser.setToolTipText(AFTERGLOW_COLOR_TIP);
    amplitudeThresholdSlider.setToolTipText(AMPLITUDE_THRESHOLD_TIP);
    intensitySlider.setToolTipText(AMPLIFICATION_TIP);
    relativeAfterglowSlider.setToolTipText(RELATIVE_DURATION_TIP);
    absoluteAfterglowSlider.setToolTipText(ABSOLUTE_DURATION_TIP);

    // Each color and slider gets a label with matching tooltip, bound to its control through
    // ComponentLabels.
    JLabel blipLabel = new JLabel(Language.getString("Blip"));
    blipLabel.setToolTipText(BLIP_COLOR_TIP);
    ComponentLabels.bindEnabledWithClick(blipColorChooser.getComponent(), blipLabel, null);

    JLabel afterglowLabel = new JLabel(Language.getString("Blip afterglow"));
    afterglowLabel.setToolTipText(AFTERGLOW_COLOR_TIP);
    ComponentLabels.bindEnabledWithClick(afterglowColorChooser.getComponent(), afterglowLabel, null);

    JLabel backgroundLabel = new JLabel(Language.getString("Background"));
    backgroundLabel.setToolTipText(BACKGROUND_COLOR_TIP);
    ComponentLabels.bindEnabledWithClick(backgroundColorChooser.getComponent(), backgroundLabel, null);

    JLabel gainLabel = new JLabel(Language.getString("Amplification"));
    gainLabel.setToolTipText(AMPLIFICATION_TIP);
    ComponentLabels.bindEnabledWithClick(intensitySlider.getComponent(), gainLabel, null);

    JLabel sensitivityLabel = new JLabel(Language.getString("Noise reduction"));
    sensitivityLabel.setToolTipText(AMPLITUDE_THRESHOLD_TIP);
    ComponentLabels.bindEnabledWithClick(amplitudeThresholdSlider.getComponent(), sensitivityLabel, null);

    // The layout must be in place before the mode callback calls cardLayout.show, and the sliders
    // are added under exactly the names that callback passes.
    afterglowCardPanel.setLayout(cardLayout);
    afterglowCardPanel.add(relativeAfterglowSlider, relativeCard);
    afterglowCardPanel.add(absoluteAfterglowSlider, absoluteCard);

    // Button texts and tooltips are given as parallel arrays, with Absolute first and Relative
    // second.
    afterglowModeSelector.setTextsAndTooltips(
        new String[]{Language.getString("Absolute"), Language.getString("Relative")},
        new String[]{
            Language.getString("Change the amount of time the afterglow trails stay visible."),
            Language.getString("Change the amount of revolutions the afterglow trails stay visible.")}
    );
    // The duration label sits in the form beside the card panel, but it is bound to the mode
    // selector.
    JLabel toggleLabel = new JLabel(Language.getString("Afterglow duration"));
    toggleLabel.setToolTipText(AFTERGLOW_DURATION_TIP);
    ComponentLabels.bindEnabledWithClick(afterglowModeSelector.getComponent(), toggleLabel, null);

    // Lays out a two-column form: colors in the first column, and the mode buttons, duration
    // cards, amplification and noise reduction in the second; the last row fills only the second
    // column.
    FormBuilder.create()
               .row().add(blipLabel, blipColorChooser.getComponent()).addSecond(null, afterglowModeSelector.getComponent()).endRow()
               .row().add(afterglowLabel, afterglowColorChooser.getComponent()).addSecond(toggleLabel, afterglowCardPanel).endRow()
               .row().add(backgroundLabel, backgroundColorChooser.getComponent()).addSecond(gainLabel, intensitySlider.getComponent()).endRow()
               .row().addSecond(sensitivityLabel, amplitudeThresholdSlider.getComponent()).endRow()
               .populate(this);
  }

  /**
   * Registers each control with the base panel; the sliders are cast to PropertyEditor2 for
   * registerEditor.
   */
  private void registerControls() {
    registerEditor(customizableToggle);
    registerEditor(blipColorChooser);
    registerEditor(afterglowColorChooser);
    registerEditor(backgroundColorChooser);
    registerEditor((PropertyEditor2) amplitudeThresholdSlider);
    registerEditor((PropertyEditor2) intensitySlider);
    registerEditor((PropertyEditor2) relativeAfterglowSlider);
    registerEditor((PropertyEditor2) absoluteAfterglowSlider);
    registerEditor(afterglowModeSelector);
  }
}
