/*
 * Builds the Swing panel for editing line style parameters: an enable checkbox, a colour, a width
 * combo and a colour-map editor. The constructor passes the codec, root key and two colour-map key
 * prefixes to the superclass. It then runs createControls, addEditors, initGUI and addListeners in
 * that order, since the later steps read customizer and widthSlider. The three controls made in
 * createControls share one local PropertyStore, and the width combo gets the same enabledKey as
 * the checkbox.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.controls.CheckBoxControl;
import com.luciad.internal.lucy.gui.controls.ComboBoxControl;
import com.luciad.internal.lucy.settings.style.codec.KeyMode;
import com.luciad.internal.lucy.style.codec.ParameterizedLineStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.lucy.util.PropertyStore;
import com.luciad.lucy.util.language.Translator;
import com.luciad.util.Interval;

import javax.swing.JLabel;

/**
 * Style editor for line-related parameters.
 */
public class LineStyleEditor
    extends AbstractSymbolAdapter {

  /**
   * Taken from WidthEditorHost's default, so the widths offered here match that range.
   */
  private static final Interval lineWidthRange = WidthEditorHost.defaultWidthRange;

  CheckBoxControl customizer;
  /**
   * Despite its name this is a combo box; initGUI applies its value range through
   * WidthEditorHost.bindWidthRange.
   */
  ComboBoxControl widthSlider;


  /**
   * Creates the codec for line styles.
   */
  public static ParameterizedLineStyleCodec createLineKeys() {
    ParameterizedLineStyleCodec codec = new ParameterizedLineStyleCodec();
    codec.setKeyMode(KeyMode.PUBLIC_AND_PRIVATE_KEYS);
    codec.setPrefixEnabled(false);
    return codec;
  }

  /**
   * Creates a line style editor.
   *
   * @param aRoot the root key
   */
  public LineStyleEditor(String aRoot, ILcyLucyEnv aContext) {
    super(aRoot,
          createLineKeys(),
          new String[] {"parameterizedLineStyle.colormap.internal.", "parameterizedLineStyle.colorMapDataProperty.internal"},
          aContext);
    createControls();
    addEditors();
    initGUI();
    addListeners();
  }

  private void createControls() {
    PropertyStore stateBinder = new PropertyStore();

    String enabledKey = "parameterizedLineStyle.customizableStyle.enabled";

    super.createColorMapControls(stateBinder,
                                     "parameterizedLineStyle.colorMapDataProperty.internal",
                                     "parameterizedLineStyle.ui.enabled.internal",
                                     "parameterizedLineStyle.colorMapValidProperties.internal",
                                     "parameterizedLineStyle.colorMapValidProperties.displayNames.internal",
                                     "parameterizedLineStyle.colormap.internal.");
    customizer = new CheckBoxControl(stateBinder,
                                        enabledKey,
                                        "parameterizedLineStyle.ui.enabled.internal",
                                        true,
                                        true);
    // Receives enabledKey, the key the checkbox is also built with, so both depend on the same
    // stored entry.
    widthSlider = new ComboBoxControl(stateBinder,
                                          "parameterizedLineStyle.lineWidthAsInt.internal",
                                          enabledKey,
                                          true);
  }

  private void initGUI() {
    // The range is bound before the combo's component is placed in the form.
    WidthEditorHost.bindWidthRange(lineWidthRange, widthSlider);

    FormBuilder builder = FormBuilder.create();

    JLabel widthLabel = new JLabel(Translator.translate("Width"));

    // The first row holds the checkbox title and colour on the left and the width combo on the
    // right; the colour-map editor spans the second row.
    builder.newRow()
        .left(
            createTitleComponent(customizer, Translator.translate("Line")),
            colorComponent)
        .right(widthLabel, widthSlider.getComponent())
        .endRow();
    builder.newRow().span(colorMapEditor.getComponent())
        .endRow();

    ComponentLabels.link(widthSlider.getComponent(), widthLabel, null);
    builder.populate(this);
  }

  @Override
  protected void addEditors() {
    // Superclass editors register first, then the checkbox and the width combo.
    super.addEditors();
    registerEditor(customizer);
    registerEditor(widthSlider);
  }
}
