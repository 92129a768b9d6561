/*
 * Builds a Swing form that edits a fill style, with a checkbox for the customizable-style enabled
 * key, a color button and a stipple pattern combo, all bound to one PropertyMap. The editors are
 * registered with the base panel and laid out in a single form row. A FillColorListener on the
 * color button repaints the pattern combo after color changes.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.style.codec.CodecMode;
import com.luciad.internal.lucy.style.codec.FillStyleContextCodec;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.binding.ChoiceComboBox;
import com.luciad.internal.lucy.gui.binding.ColorChooserButton;
import com.luciad.internal.lucy.gui.binding.PropertyCheckBox;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * Panel for editing a fill style.
 */
public class FillStylePanel2 extends AbstractStylePanel {

  /**
   * Stipple patterns that are supported by the editor.
   */
  private static final String[] TONE_NAMES = new String[]{"FULL_TONE", "HALF_TONE", "HALF_TONE_2x2", "HALF_TONE_8x8", "HATCHED", "ONE_DOT", "SIXTEEN_DOTS"};

  /**
   * Lucy environment, handed only to the color chooser button.
   */
  private final ILcyLucyEnv context;

  PropertyCheckBox customizableToggle;
  ColorChooserButton fillColorEditor;
  /**
   * Package-private so FillColorListener can repaint it.
   */
  ChoiceComboBox stipplePatternEditor;

  public static FillStyleContextCodec createProperties() {
    FillStyleContextCodec codec = new FillStyleContextCodec();
    codec.setCodecMode(CodecMode.PUBLIC_AND_PRIVATE_KEYS);
    codec.setStrict(false);
    return codec;
  }

  /**
   * Creates a new fill style panel.
   *
   * @param title The title of the panel.
   * @param ctx   The Lucy environment, passed to the color chooser.
   */
  public FillStylePanel2(String title, ILcyLucyEnv ctx) {
    // Unlike the density panels, this calls the two-argument base constructor, with no key array.
    super(title, createProperties());
    this.context = ctx;
    createControls();
    registerControls();
    initGUI();
    // addListeners runs last because it attaches to fillColorEditor, which createControls creates.
    addListeners();
  }

  private void createControls() {
    PropertyMap properties = new PropertyMap();

    String enabled = "fillStyle.customizableStyle.enabled";
    customizableToggle = new PropertyCheckBox(properties, enabled, true);

    fillColorEditor = new ColorChooserButton(context, properties, "fillStyle.fillColor", enabled, new Color(0, 255, 100));
    stipplePatternEditor = new ChoiceComboBox(properties, "fillStyle.stipplePattern.stipplePatternName", enabled, false);
  }

  private void initGUI() {
    stipplePatternEditor.setRenderer(new StipplePatternCellRenderer(stipplePatternEditor.getRenderer()));
    // The seven tone names become the choices, and StipplePatternCellRenderer turns each name into
    // a pattern icon through FillStyleContextCodec.
    stipplePatternEditor.setStringChoices(TONE_NAMES);

    FormBuilder builder = FormBuilder.create();
    JLabel patternLabel = new JLabel(Language.getString("Pattern"));
    builder.row()
        .setFirstColumn(createLabeledPanel(customizableToggle, Language.getString("Fill")), fillColorEditor.getComponent())
        .setSecondColumn(patternLabel, stipplePatternEditor.getComponent())
        .build();

    ComponentLabels.bindEnabledWithClick(stipplePatternEditor.getComponent(), patternLabel, null);

    builder.populate(this);
  }

  private void registerControls() {
    addEditor(customizableToggle);
    addEditor(fillColorEditor);
    addEditor(stipplePatternEditor);
  }

  private void addListeners() {
    FillColorListener backgroundColorListener = new FillColorListener(this);
    // Attached to the button itself rather than the map, so it hears every property the button
    // fires and filters for color.
    fillColorEditor.addPropertyChangeListener(backgroundColorListener);
  }
}
