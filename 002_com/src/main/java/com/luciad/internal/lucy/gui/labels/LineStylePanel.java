/*
 * Lets the user edit a line style: an on/off toggle, a line color, a width and a dash pattern. The
 * four controls share one PropertyMap and take their enabled state from the toggle's key, and the
 * codec from createOptions maps those keys to the style. The constructor creates the controls,
 * registers them with createEditor and lays them out. It then attaches listeners that repaint the
 * width and pattern combos when the color or the width changes.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.binding.ChoiceComboBox;
import com.luciad.internal.lucy.gui.binding.ColorChooserButton;
import com.luciad.internal.lucy.gui.binding.PropertyCheckBox;
import com.luciad.internal.lucy.style.codec.CodecMode;
import com.luciad.internal.lucy.style.codec.LineStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.K;
import com.luciad.util.TLcdInterval;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * Panel that configures how a line feature is rendered.
 */
public class LineStylePanel extends AbstractStylePanel {

  /**
   * These are the widths offered by the width combo; configureWidthCombo turns this 1 to 10
   * interval into the choices 1 through 9.
   */
  static final K DEFAULT_RANGE = new TLcdInterval(1, 10);

  /**
   * These are the stipple values offered in the dash-pattern combo; the array length also sets how
   * many rows the combo shows.
   */
  private static final int[] STIPPLE_PATTERNS = {
      0xFFFFFFFF, 0x5555, 0x2727, 0x7777, 0x5757,
      0x3333, 0x3535};

  private ILcyLucyEnv fLucyEnv;

  PropertyCheckBox customizableEnabled;
  ChoiceComboBox lineWidthCombo;
  ColorChooserButton lineColor;
  ChoiceComboBox dashPatternCombo;

  public static LineStyleCodec createOptions() {
    LineStyleCodec codec = new LineStyleCodec();
    // Private keys are read and written too, since the width control uses an internal key; default
    // values are not written.
    codec.setKeyMode(CodecMode.PUBLIC_AND_PRIVATE_KEYS);
    codec.setWriteDefaults(false);
    return codec;
  }

  /**
   * Initialize the panel with all its controls.
   *
   * @param aSerial the unique identifier.
   */
  public LineStylePanel(String aSerial, ILcyLucyEnv aLucyEnv) {
    super(aSerial, createOptions());
    fLucyEnv = aLucyEnv;
    createControls();
    refreshEnabledState();
    initGUI();
    addListeners();
  }

  /**
   * Initialize the controls for the initial settings.
   */
  private void createControls() {
    PropertyMap properties = new PropertyMap();
    String customEnabledProp = "lineStyle.customizableStyle.enabled";
    customizableEnabled = new PropertyCheckBox(properties, customEnabledProp, true);
    // The color button and both combos are disabled through the same enabled key as the checkbox.
    lineColor = new ColorChooserButton(fLucyEnv, properties, "lineStyle.lineColor", customEnabledProp, new Color(0, 255, 100));
    lineWidthCombo = new ChoiceComboBox(properties, "lineStyle.lineWidthAsInt.internal", customEnabledProp, true);
    dashPatternCombo = new ChoiceComboBox(properties, "lineStyle.dashPattern.stipplePattern", customEnabledProp, true);
  }

  /**
   * Initializes the GUI with all its properties.
   */
  private void initGUI() {
    // The renderers and choice lists are set up before the combos are added to the form.
    configureWidthCombo(DEFAULT_RANGE, lineWidthCombo);
    configurePatternCombo();

    FormBuilder formBuilder = FormBuilder.create();

    JLabel widthLabel = new JLabel(Language.getString("Width"));
    JLabel patternLabel = new JLabel(Language.getString("Pattern"));

    formBuilder.row()
               .add(createLabeledPanel(customizableEnabled, Language.getString("Line")), lineColor.getComponent())
               .addLast(widthLabel, lineWidthCombo.getComponent())
               .endRow();

    formBuilder.row()
               .addLast(patternLabel, dashPatternCombo.getComponent())
               .endRow();

    // Each label is tied to its combo through ComponentLabels, so it follows the combo's enabled
    // state.
    ComponentLabels.bindEnabledWithClick(lineWidthCombo.getComponent(), widthLabel, null);
    ComponentLabels.bindEnabledWithClick(dashPatternCombo.getComponent(), patternLabel, null);

    formBuilder.populate(this);
  }

  /**
   * Configure the pattern combobox.
   */
  private void configurePatternCombo() {
    dashPatternCombo.setRenderer(new WidthCellRenderer(dashPatternCombo.getRenderer()));
    // The stipple values become the combo's list of choices.
    dashPatternCombo.setSelectedIndices(STIPPLE_PATTERNS);
    dashPatternCombo.setMaximumRowCount(STIPPLE_PATTERNS.length);
  }

  /**
   * Configures a line width combo box for the given range of widths.
   */
  public static void configureWidthCombo(K aLevelRangeSource, ChoiceComboBox aLineWidthCombo) {
    // install the width renderer
    aLineWidthCombo.setRenderer(new ColorIconRenderer(aLineWidthCombo.getRenderer()));

    // set max rows for quick display
    aLineWidthCombo.setMaximumRowCount((int) aLevelRangeSource.getMax());

    // set the valid range of values
    int[] list = new int[(int) aLevelRangeSource.getMax() - (int) aLevelRangeSource.getMin()];
    // Choices run from min up to, but not including, max, with both bounds cast to int, and each
    // value is stored at index i - min. For the 1 to 10 default the list holds 9 entries, 1
    // through 9. If max is below min, the array size is negative and the allocation throws.
    for (int i = (int) aLevelRangeSource.getMin(); i < (int) aLevelRangeSource.getMax(); i++) {
      list[i - (int) aLevelRangeSource.getMin()] = i;
    }

    aLineWidthCombo.setSelectedIndices(list);
  }


  private void refreshEnabledState() {
    createEditor(customizableEnabled);
    createEditor(lineColor);
    createEditor(lineWidthCombo);
    createEditor(dashPatternCombo);
  }

  /**
   * Listeners installed on the different widgets.
   */
  private void addListeners() {
    // When the color changes, both combos are repainted so their rendered samples refresh.
    lineColor.addPropertyChangeListener(new LineColorListener(this));

    // update line sample when the line width changes
    lineWidthCombo.getProperties().addPropertyChangeListener("lineStyle.lineWidthAsInt.internal", new RenderWidthListener(this));
  }
}
