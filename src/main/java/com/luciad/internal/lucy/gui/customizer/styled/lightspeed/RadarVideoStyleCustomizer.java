/*
 * Builds the Swing editor panel for a Lightspeed radar video style: blip, afterglow and background
 * colours, an afterglow mode choice with one duration slider per mode, an amplification slider and
 * a noise reduction slider. The constructor stores the Lucy environment, creates every control on
 * one shared properties object, registers them with addWidget and then lays them out in two
 * columns. All controls take the same enabled key as the customizable checkbox. Starting values
 * come from a default-built TLspRadarVideoStyle, except the relative afterglow, which uses a fixed
 * value. The relative and absolute sliders share a card panel, and the mode radio buttons choose
 * which card is visible.
 */
package com.luciad.internal.lucy.gui.customizer.styled.lightspeed;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.style.codec.lightspeed.AbstractCustomizableStyleContextCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.RadarVideoStyleCodec;
import com.luciad.internal.lucy.gui.properties.ClampedCheckBox;
import com.luciad.internal.lucy.gui.properties.ColorPropertyWidget;
import com.luciad.internal.lucy.gui.properties.DoublePropertySlider;
import com.luciad.internal.lucy.gui.properties.PropertyEditor2;
import com.luciad.internal.lucy.gui.properties.PropertyRadioButtons;
import com.luciad.internal.lucy.gui.properties.PropertySlider;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.realtime.lightspeed.radarvideo.TLspRadarVideoStyle;

import java.awt.CardLayout;
import java.text.MessageFormat;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class RadarVideoStyleCustomizer extends AbstractStyleCustomizer {

  /**
   * These tooltip texts are translated once, when the class is initialised; several are set on
   * both a control and its label in initGUI.
   */
  private static final String blipColorTooltip = TLcyLang.getString("The color of a blip when it is first received from the radar.");
  private static final String afterglowColorTooltip = TLcyLang.getString("The color of a blip when it is still visible after a full revolution of the radar sweep line.");
  private static final String backgroundColorTooltip = TLcyLang.getString("The color for locations where the radar did not detect anything.");
  private static final String afterglowDurationTooltip = TLcyLang.getString("Change how long a blip with full intensity remains visible on the view. Blips with lower intensity will remain on the view for a shorter time.");
  private static final String thresholdTooltip = TLcyLang.getString("Change the amplitude threshold for showing blips on the view. Blips with an amplitude lower than this threshold are not shown.");
  private static final String intensityTooltip = TLcyLang.getString("<html><body>Increase the color intensity of the blips on the view. This has the most effect on blips of low amplitude.<br/>Blips with maximum amplitude are not affected as they have the maximum color intensity.</body></html>");
  private static final String absoluteDurationTooltip = TLcyLang.getString("The amount of seconds a blip with full intensity remains visible on the view.");
  private static final String relativeDurationTooltip = TLcyLang.getString("The amount of revolutions a blip with full intensity remains visible on the view.");

  /**
   * Bound to the shared enabled key, which every other control created in createControls is also
   * given.
   */
  ClampedCheckBox customizableCheckBox;
  ColorPropertyWidget blipColorChooser;
  ColorPropertyWidget afterglowColorChooser;
  ColorPropertyWidget backgroundColorChooser;
  DoublePropertySlider relativeAfterglowSlider;
  DoublePropertySlider absoluteAfterglowSlider;
  PropertySlider<Double> intensitySlider;
  PropertySlider<Double> thresholdSlider;
  PropertyRadioButtons afterglowModeSelector;
  /**
   * Holds the relative and absolute afterglow sliders as cards, one visible at a time, switched by
   * afterglowModeSelector.
   */
  private final JPanel afterglowPanel = new JPanel();
  private final CardLayout afterglowCardLayout = new CardLayout();
  /**
   * Card names equal the AfterglowMode constant names, so the selected mode string and the card to
   * show are the same text.
   */
  private static final String relativeCardName = TLspRadarVideoStyle.AfterglowMode.RELATIVE.name();
  private static final String absoluteCardName = TLspRadarVideoStyle.AfterglowMode.ABSOLUTE.name();

  /**
   * Needed by the colour widgets, so it is set before createControls runs.
   */
  private final ILcyLucyEnv fLucyEnv;

  /**
   * Returns a new codec on each call, set to handle both public and private keys and to write keys
   * without the full prefix; being static lets the constructor call it inside the super call.
   */
  public static RadarVideoStyleCodec createCodec() {
    RadarVideoStyleCodec result = new RadarVideoStyleCodec();
    result.setKeyMode(AbstractCustomizableStyleContextCodec.KeyMode.PUBLIC_AND_PRIVATE_KEYS);
    result.setUseFullPrefix(false);
    return result;
  }

  public RadarVideoStyleCustomizer(String aName, ILcyLucyEnv aLucyEnv) {
    super(aName, createCodec(), new String[]{
        "radarVideoStyle.blipAfterglowDurationRelative.internal",
        "radarVideoStyle.blipAfterglowDurationAbsolute.internal",
        "radarVideoStyle.blipAfterglowMode",
    });
    // Must be assigned before createControls, which passes fLucyEnv to each colour widget.
    fLucyEnv = aLucyEnv;
    createControls();
    bindProperties();
    initGUI();
  }

  private void createControls() {
    // This single properties object is shared by every control created in this method.
    TLcyProperties properties = new TLcyProperties();

    // Built only to read default colours, afterglow, intensity and threshold as the starting
    // values of the controls below.
    TLspRadarVideoStyle defaultStyle = TLspRadarVideoStyle.newBuilder().build();

    // The relative afterglow has no default read from the style, so two revolutions is fixed here;
    // the other values set the upper ends of the slider ranges.
    double defaultRevolutions = 2.0;
    double maxAfterglowDuration = 90.0;
    double maxRevolutions = 10.0;
    double maxIntensity = 8.0;
    double maxThreshold = 1.0;
    String enabledProperty = "radarVideoStyle.customizableStyle.enabled";
    customizableCheckBox = new ClampedCheckBox(properties, enabledProperty, true);
    blipColorChooser = new ColorPropertyWidget(fLucyEnv, properties, "radarVideoStyle.blipColor", enabledProperty, defaultStyle.getBlipColor());
    afterglowColorChooser = new ColorPropertyWidget(fLucyEnv, properties, "radarVideoStyle.blipAfterglowColor", enabledProperty, defaultStyle.getBlipAfterglowColor());
    backgroundColorChooser = new ColorPropertyWidget(fLucyEnv, properties, "radarVideoStyle.backgroundColor", enabledProperty, defaultStyle.getBackgroundColor());

    // Relative afterglow runs from 0 to 10 revolutions with 2 as the default.
    relativeAfterglowSlider = new DoublePropertySlider(
        properties,
        "radarVideoStyle.blipAfterglowDurationRelative.internal",
        0.0,
        maxRevolutions,
        defaultRevolutions,
        enabledProperty);

    // With 10 revolutions the spacing arguments are 10 / 10 = 1 and 10 / 5 = 2; the int cast
    // passes 10 rather than 10.0 to the end label.
    relativeAfterglowSlider.setTickLabels(MessageFormat.format(TLcyLang.getString("{0} revolutions"), 0),
                                          MessageFormat.format(TLcyLang.getString("{0} revolutions"), (int) maxRevolutions),
                                          maxRevolutions / 10,
                                          maxRevolutions / 5,
                                          false);

    // Absolute afterglow runs from 0 to 90 seconds and starts at the default style's afterglow
    // value.
    absoluteAfterglowSlider = new DoublePropertySlider(
        properties,
        "radarVideoStyle.blipAfterglowDurationAbsolute.internal",
        0.0,
        maxAfterglowDuration,
        defaultStyle.getBlipAfterglow(),
        enabledProperty);

    // With 90 seconds the spacing arguments are 90 / 10 = 9 and 90 / 5 = 18, and the end labels
    // read 0 s and 90 s.
    absoluteAfterglowSlider.setTickLabels(MessageFormat.format(TLcyLang.getString("{0} s"), 0),
                                          MessageFormat.format(TLcyLang.getString("{0} s"), (int) maxAfterglowDuration),
                                          maxAfterglowDuration / 10,
                                          maxAfterglowDuration / 5,
                                          false);


    // Amplification runs from 0 to 8; the spacing arguments below are 8 / 8 = 1 and 8 / 4 = 2.
    intensitySlider = new DoublePropertySlider(
        properties,
        "radarVideoStyle.intensity",
        0.0,
        maxIntensity,
        defaultStyle.getIntensity(),
        enabledProperty);
    intensitySlider.setTickLabels(TLcyLang.getString("none"),
                                  TLcyLang.getString("max"),
                                  maxIntensity / 8,
                                  maxIntensity / 4,
                                  false);
    // Noise reduction runs from 0 to 1 and is built through the factory; the spacing arguments
    // below are 1 / 8 = 0.125 and 1 / 4 = 0.25.
    thresholdSlider = DoublePropertySlider.createSlider(
        properties,
        "radarVideoStyle.amplitudeThreshold",
        0.0,
        maxThreshold,
        defaultStyle.getAmplitudeThreshold(),
        enabledProperty,
        1.);
    thresholdSlider.setTickLabels(TLcyLang.getString("none"),
                                  TLcyLang.getString("max"),
                                  maxThreshold / 8,
                                  maxThreshold / 4,
                                  false);

    afterglowModeSelector = new PropertyRadioButtons(properties,
                                                     "radarVideoStyle.blipAfterglowMode",
                                                     enabledProperty,
                                                     PropertyRadioButtons.FontSize.SMALL,
                                                     aObject -> {
                                                       // Only the RELATIVE and ABSOLUTE names switch the
                                                       // card; any other value, such as null, leaves the
                                                       // current card showing.
                                                       if (TLspRadarVideoStyle.AfterglowMode.RELATIVE.name().equals(aObject)) {
                                                         afterglowCardLayout.show(afterglowPanel, relativeCardName);
                                                       } else if (TLspRadarVideoStyle.AfterglowMode.ABSOLUTE.name().equals(aObject)) {
                                                         afterglowCardLayout.show(afterglowPanel, absoluteCardName);
                                                       }
                                                     });
    // The radio values are the names of all AfterglowMode constants, in declaration order.
    afterglowModeSelector.setValues(Arrays.stream(TLspRadarVideoStyle.AfterglowMode.values()).map(Enum::name).toArray());
  }

  private void initGUI() {
    //Tooltips
    blipColorChooser.setToolTipText(blipColorTooltip);
    backgroundColorChooser.setToolTipText(backgroundColorTooltip);
    afterglowColorChooser.setToolTipText(afterglowColorTooltip);
    thresholdSlider.setToolTipText(thresholdTooltip);
    intensitySlider.setToolTipText(intensityTooltip);
    relativeAfterglowSlider.setToolTipText(relativeDurationTooltip);
    absoluteAfterglowSlider.setToolTipText(absoluteDurationTooltip);

    // Each label gets the same tooltip as its control and is coupled to that control's component
    // before being placed in the layout.
    JLabel blipColorLabel = new JLabel(TLcyLang.getString("Blip"));
    blipColorLabel.setToolTipText(blipColorTooltip);
    ALinGUIUtil.coupleLabelToComponent(blipColorChooser.getComponent(), blipColorLabel, null);

    JLabel blipAfterglowColorLabel = new JLabel(TLcyLang.getString("Blip afterglow"));
    blipAfterglowColorLabel.setToolTipText(afterglowColorTooltip);
    ALinGUIUtil.coupleLabelToComponent(afterglowColorChooser.getComponent(), blipAfterglowColorLabel, null);

    JLabel backgroundColorLabel = new JLabel(TLcyLang.getString("Background"));
    backgroundColorLabel.setToolTipText(backgroundColorTooltip);
    ALinGUIUtil.coupleLabelToComponent(backgroundColorChooser.getComponent(), backgroundColorLabel, null);

    JLabel intensityLabel = new JLabel(TLcyLang.getString("Amplification"));
    intensityLabel.setToolTipText(intensityTooltip);
    ALinGUIUtil.coupleLabelToComponent(intensitySlider.getComponent(), intensityLabel, null);
    JLabel thresholdLabel = new JLabel(TLcyLang.getString("Noise reduction"));
    thresholdLabel.setToolTipText(thresholdTooltip);
    ALinGUIUtil.coupleLabelToComponent(thresholdSlider.getComponent(), thresholdLabel, null);

    // CardLayout shows the first card added until told otherwise, so the relative slider is
    // visible until the mode callback picks the absolute card.
    afterglowPanel.setLayout(afterglowCardLayout);
    afterglowPanel.add(relativeAfterglowSlider, relativeCardName);
    afterglowPanel.add(absoluteAfterglowSlider, absoluteCardName);
    // Labels and tooltips are paired with the radio values by position, first the label array and
    // then the tooltip array.
    afterglowModeSelector.setLabelsAndTooltips(
        new String[]{TLcyLang.getString("Absolute"), TLcyLang.getString("Relative")},
        new String[]{TLcyLang.getString("Change the amount of time the afterglow trails stay visible."), TLcyLang.getString("Change the amount of revolutions the afterglow trails stay visible.")}
    );
    JLabel buttonLabel = new JLabel(TLcyLang.getString("Afterglow duration"));
    buttonLabel.setToolTipText(afterglowDurationTooltip);
    ALinGUIUtil.coupleLabelToComponent(afterglowModeSelector.getComponent(), buttonLabel, null);

    // Four rows: colours fill column one, while column two holds the mode buttons, the afterglow
    // card panel, amplification and, on the last row alone, noise reduction.
    TLcyTwoColumnLayoutBuilder.newBuilder()

                              //Blip color, afterglow mode selector
                              .row()
                              .columnOne(blipColorLabel, blipColorChooser.getComponent())
                              .columnTwo(null, afterglowModeSelector.getComponent())
                              .build()

                              //Blip afterglow, afterglow slider
                              .row()
                              .columnOne(blipAfterglowColorLabel, afterglowColorChooser.getComponent())
                              .columnTwo(buttonLabel, afterglowPanel)
                              .build()

                              //Background, amplification
                              .row()
                              .columnOne(backgroundColorLabel, backgroundColorChooser.getComponent())
                              .columnTwo(intensityLabel, intensitySlider.getComponent())
                              .build()

                              //Noise reduction
                              .row()
                              .columnTwo(thresholdLabel, thresholdSlider.getComponent())
                              .build()

                              .populate(this);
  }


  private void bindProperties() {
    // Registers all nine controls, including the enabled checkbox; the sliders are cast so
    // addWidget receives them as PropertyEditor2.
    addWidget(customizableCheckBox);
    addWidget(blipColorChooser);
    addWidget(afterglowColorChooser);
    addWidget(backgroundColorChooser);
    addWidget((PropertyEditor2) thresholdSlider);
    addWidget((PropertyEditor2) intensitySlider);
    addWidget((PropertyEditor2) relativeAfterglowSlider);
    addWidget((PropertyEditor2) absoluteAfterglowSlider);
    addWidget(afterglowModeSelector);
  }

}
