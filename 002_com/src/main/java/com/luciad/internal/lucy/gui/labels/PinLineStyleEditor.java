/*
 * Builds the Swing panel for editing pin line style: an enable checkbox, a colour, a width combo
 * and a stipple-pattern combo. All four are bound to one local PropertyStore and given the same
 * enabledKey. The constructor stores the Lucy environment, then runs createControls, addEditors,
 * initGUI and addListeners in that order. Two listeners connect the controls: a colour change
 * repaints both combos, and a new width is passed to the pattern combo's WidthCellRenderer so the
 * patterns are drawn at that thickness.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.controls.CheckBoxControl;
import com.luciad.internal.lucy.gui.controls.ColorControl;
import com.luciad.internal.lucy.gui.controls.ComboBoxControl;
import com.luciad.internal.lucy.settings.style.codec.KeyMode;
import com.luciad.internal.lucy.style.codec.PinLineStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.lucy.util.PropertyStore;
import com.luciad.lucy.util.language.Translator;
import com.luciad.util.Interval;
import com.luciad.util.SimpleInterval;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * Style editor for pin drawing.
 */
public class PinLineStyleEditor
    extends PinEditorBase {

  /**
   * configureWidthChooser turns this range into the width combo's values and row count.
   */
  private static final Interval widthRange = new SimpleInterval(1.0, 10.0);
  /**
   * Values for the pattern combo, drawn by WidthCellRenderer; the array length also sets the
   * visible row count, so adding a pattern lengthens the list.
   */
  private static final int[] stipplePatterns = new int[] {
      0xffffffff, // solid
      0x5555,
      0x2727,
      0x7777,
      0x5757,
      0x3333,
      0x3535
  };

  /**
   * Kept here because the superclass constructor does not take it; ColorControl needs it.
   */
  private final ILcyLucyEnv context;

  CheckBoxControl customizer;
  ComboBoxControl widthChooser;
  ColorControl colorChooser;
  ComboBoxControl patternChooser;

  /**
   * Creates the codec for pin styles.
   */
  public static PinLineStyleCodec createPinKeys() {
    PinLineStyleCodec codec = new PinLineStyleCodec();
    codec.setKeyMode(KeyMode.PUBLIC_AND_PRIVATE_KEYS);
    codec.setPrefixEnabled(false);
    return codec;
  }

  /**
   * Creates a pin line style editor.
   *
   * @param aRoot the root key
   */
  public PinLineStyleEditor(String aRoot, ILcyLucyEnv aContext) {
    super(aRoot, createPinKeys());
    // Must be set before createControls, which passes it to ColorControl.
    context = aContext;

    createControls();
    addEditors();
    initGUI();
    addListeners();
  }

  private void createControls() {
    PropertyStore stateBinder = new PropertyStore();

    String enabledKey = "pinLineStyle.customizableStyle.enabled";
    customizer = new CheckBoxControl(stateBinder,
                                        enabledKey,
                                        true);
    colorChooser = new ColorControl(context, stateBinder,
                                                "pinLineStyle.pinLineColor",
                                                enabledKey,
                                                new Color(0, 255, 100));
    widthChooser = new ComboBoxControl(stateBinder,
                                           "pinLineStyle.pinLineWidthAsInt.internal",
                                           enabledKey,
                                           true);
    patternChooser = new ComboBoxControl(stateBinder,
                                             "pinLineStyle.dashPattern.stipplePattern",
                                             enabledKey,
                                             true);
  }

  protected void initGUI() {
    configureWidthChooser();
    configurePatternChooser();

    FormBuilder builder = FormBuilder.create();

    JLabel widthLabel = new JLabel(Translator.translate("Width"));
    JLabel patternLabel = new JLabel(Translator.translate("Pattern"));

    builder.newRow().left(createTitleComponent(customizer, Translator.translate("Pin")), colorChooser.getComponent())
        .right(widthLabel, widthChooser.getComponent())
        .endRow();
    builder.newRow()
        .right(patternLabel, patternChooser.getComponent())
        .endRow();

    ComponentLabels.link(widthChooser.getComponent(), widthLabel, null);
    ComponentLabels.link(patternChooser.getComponent(), patternLabel, null);
    builder.populate(this);
  }

  private void configurePatternChooser() {
    // The existing renderer is wrapped rather than replaced. PinWidthListener later casts this
    // combo's renderer back to WidthCellRenderer, so this renderer must stay in place.
    WidthCellRenderer renderer = new WidthCellRenderer(patternChooser.getRenderer());
    patternChooser.setRenderer(renderer);
    patternChooser.setValues(stipplePatterns);
    patternChooser.setMaximumRowCount(stipplePatterns.length);
  }

  private void configureWidthChooser() {
    widthChooser.setRenderer(new ColorIconRenderer(widthChooser.getRenderer()));
    // With the 1 to 10 range, the list shows up to 10 rows.
    widthChooser.setMaximumRowCount((int) widthRange.getMax());
    // Values run from min up to, but not including, max. With the range 1 to 10 the array has 10 -
    // 1 = 9 entries, 1 through 9, each stored at index i - 1.
    int[] widths = new int[(int) widthRange.getMax() - (int) widthRange.getMin()];
    for (int i = (int) widthRange.getMin(); i < (int) widthRange.getMax(); i++) {
      widths[i - (int) widthRange.getMin()] = i;
    }
    widthChooser.setValues(widths);
  }

  private void addListeners() {
    // Colour changes repaint both combos, and width changes on this key update the pattern
    // renderer's thickness.
    colorChooser.addPropertyChangeListener(new PinColorListener(this));
    widthChooser.getProperties().addPropertyChangeListener(
        "pinLineStyle.pinLineWidthAsInt.internal",
        new PinWidthListener(this)
    );
  }

  private void addEditors() {
    // Registers the four controls in the order they were created.
    registerEditor(customizer);
    registerEditor(colorChooser);
    registerEditor(widthChooser);
    registerEditor(patternChooser);
  }
}
