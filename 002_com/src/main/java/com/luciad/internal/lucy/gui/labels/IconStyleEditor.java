/*
 * Builds the Swing panel for editing icon style parameters, with optional symbol type, size, shape
 * and scaling controls. The constructor stores showSymbolOptions after the superclass call and
 * before createControls, addEditors, initGUI and addListeners, which run in that order because the
 * later steps read fields that createControls sets. The colour-map controls use a local
 * PropertyStore. The symbol controls come from an IconSizeSettings built on the inherited
 * properties store, and the five symbol fields are taken from it rather than created here.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.gui.controls.CheckBoxControl;
import com.luciad.internal.lucy.gui.controls.ComboBoxControl;
import com.luciad.internal.lucy.gui.controls.ListControl;
import com.luciad.internal.lucy.settings.style.codec.KeyMode;
import com.luciad.internal.lucy.style.codec.ParameterizedIconStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.lucy.util.PropertyStore;
import com.luciad.lucy.util.language.Translator;

import javax.swing.JLabel;

/**
 * Style editor for icon-related parameters.
 */
public class IconStyleEditor
    extends AbstractSymbolAdapter {

  /**
   * These fields are filled from IconSizeSettings getters in createControls, and their names do
   * not match what they hold: shapeChooser gets the unit list, colorChooser the clamp checkbox,
   * scalingChooser the pixel values, sizeField the distance values and typeChooser the unit combo.
   */
  ListControl shapeChooser;
  ComboBoxControl sizeField;
  ComboBoxControl scalingChooser;
  ComboBoxControl typeChooser;
  CheckBoxControl colorChooser;

  /**
   * Source of the five symbol fields; initGUI calls its initialize before using its card and clamp
   * panels.
   */
  private IconSizeSettings symbolControls;
  /**
   * Set once in the constructor; only initGUI reads it, to decide whether the symbol rows are laid
   * out.
   */
  private final boolean showSymbolOptions;

  /**
   * Creates the codec for icon styles.
   */
  public static ParameterizedIconStyleCodec createIconKeys(boolean showSymbolOptions) {
    // The same flag goes into both the codec and the editor, so the two are built from one
    // constructor value.
    ParameterizedIconStyleCodec codec = new ParameterizedIconStyleCodec(showSymbolOptions);
    codec.setKeyMode(KeyMode.PUBLIC_AND_PRIVATE_KEYS);
    codec.setPrefixEnabled(false);
    return codec;
  }

  /**
   * Creates a style editor panel.
   *
   * @param aRoot the root key
   * @param context the Lucy environment
   * @param showSymbolOptions flag indicating if the symbol type, size and shape controls should be shown
   */
  public IconStyleEditor(String aRoot,
                         ILcyLucyEnv context,
                         boolean showSymbolOptions) {
    super(aRoot,
          createIconKeys(showSymbolOptions),
          new String[] {"parameterizedIconStyle.colormap.internal.", "parameterizedIconStyle.colorMapDataProperty.internal"},
          context);
    // Assigned before createControls and initGUI run, since initGUI branches on it.
    this.showSymbolOptions = showSymbolOptions;

    createControls();
    addEditors();
    initGUI();
    addListeners();
  }

  private void createControls() {
    PropertyStore stateBinder = new PropertyStore();
    // Built on the inherited properties store rather than on stateBinder, so symbol settings and
    // colour-map state live in different stores.
    symbolControls = new IconSizeSettings(properties, "parameterizedIconStyle.symbolChooser.enabled.internal",
                                          "parameterizedIconStyle.scalingMode.mode",
                                          "parameterizedIconStyle.scalingMode.clamped",
                                          "parameterizedIconStyle.symbol.size.internal",
                                          "parameterizedIconStyle.worldSizeAsInt.internal",
                                          "parameterizedIconStyle.symbol.shape.internal");

    super.createColorMapControls(stateBinder,
                                     "parameterizedIconStyle.colorMapDataProperty.internal",
                                     "parameterizedIconStyle.ui.enabled.internal",
                                     "parameterizedIconStyle.colorMapValidProperties.internal",
                                     "parameterizedIconStyle.colorMapValidProperties.displayNames.internal",
                                     "parameterizedIconStyle.colormap.internal.");

    shapeChooser = symbolControls.getUnitList();
    colorChooser = symbolControls.getClampCheckBox();
    scalingChooser = symbolControls.getPixelValues();
    sizeField = symbolControls.getDistanceValues();
    typeChooser = symbolControls.getUnitCombo();
  }

  private void initGUI() {
    symbolControls.initialize();
    FormBuilder builder = FormBuilder.create();

    builder.newRow()
        .left(new JLabel(Translator.translate("Icon")), colorComponent)
        .endRow();
    builder.newRow().span(colorMapEditor.getComponent())
        .endRow();
    // When false, the symbol rows are left out of the layout, but addEditors still registers all
    // five symbol controls.
    if (showSymbolOptions) {
      builder.newRow()
          .left(new JLabel(Translator.translate("Type")), typeChooser.getComponent())
          .right(new JLabel(Translator.translate("Size")), symbolControls.getCardPanel())
          .endRow();
      // These rows pass no label and fill only the right column, under the Size entry.
      builder.newRow()
          .right(null, shapeChooser.getComponent())
          .endRow();
      builder.newRow()
          .right(null, symbolControls.getClampPanel())
          .endRow();
    }
    builder.populate(this);
  }

  @Override
  protected void addEditors() {
    // Superclass registrations run first; the five symbol controls follow regardless of
    // showSymbolOptions.
    super.addEditors();
    registerEditor(shapeChooser);
    registerEditor(colorChooser);
    registerEditor(scalingChooser);
    registerEditor(sizeField);
    registerEditor(typeChooser);
  }
}
