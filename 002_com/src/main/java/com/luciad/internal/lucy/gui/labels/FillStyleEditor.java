/*
 * Builds the Swing panel for editing fill style parameters. The constructor passes a codec from
 * createFillKeys, the root key and two internal key prefixes to the superclass. It then runs
 * createControls, addEditors, initGUI and addListeners in that order, because addEditors and
 * initGUI read customizer, which only createControls assigns. The enable checkbox and the
 * colour-map controls are built on one PropertyStore created in createControls, so they work
 * against the same store.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.gui.controls.CheckBoxControl;
import com.luciad.internal.lucy.settings.style.codec.KeyMode;
import com.luciad.internal.lucy.style.codec.ParameterizedFillStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.lucy.util.PropertyStore;
import com.luciad.lucy.util.language.Translator;

/**
 * Style editor for fill-related parameters.
 */
public class FillStyleEditor
    extends AbstractSymbolAdapter {

  /**
   * Enable checkbox shown in the title row and registered as an editor; it stays null until
   * createControls runs.
   */
  CheckBoxControl customizer;

  /**
   * Creates the codec for fill styles.
   */
  public static ParameterizedFillStyleCodec createFillKeys() {
    ParameterizedFillStyleCodec codec = new ParameterizedFillStyleCodec();
    codec.setKeyMode(KeyMode.PUBLIC_AND_PRIVATE_KEYS);
    codec.setPrefixEnabled(false);
    return codec;
  }

  /**
   * Creates a fill style editor.
   *
   * @param aRoot the root key
   */
  public FillStyleEditor(String aRoot, ILcyLucyEnv aContext) {
    // The two strings in this array are the colormap prefix and data-property key also passed to
    // createColorMapControls, so they must change together.
    super(aRoot,
          createFillKeys(),
          new String[] {"parameterizedFillStyle.colormap.internal.", "parameterizedFillStyle.colorMapDataProperty.internal"},
          aContext);
    createControls();
    addEditors();
    initGUI();
    addListeners();
  }

  private void createControls() {
    PropertyStore stateBinder = new PropertyStore();

    String enabledKey = "parameterizedFillStyle.customizableStyle.enabled";

    // Called with the same stateBinder that the checkbox below receives, so both read and write
    // one store.
    super.createColorMapControls(stateBinder,
                                     "parameterizedFillStyle.colorMapDataProperty.internal",
                                     "parameterizedFillStyle.ui.enabled.internal",
                                     "parameterizedFillStyle.colorMapValidProperties.internal",
                                     "parameterizedFillStyle.colorMapValidProperties.displayNames.internal",
                                     "parameterizedFillStyle.colormap.internal.");
    customizer = new CheckBoxControl(stateBinder,
                                        enabledKey,
                                        "parameterizedFillStyle.ui.enabled.internal",
                                        true,
                                        true);
  }

  private void initGUI() {
    FormBuilder builder = FormBuilder.create();

    builder.newRow()
        .left(createTitleComponent(customizer, Translator.translate("Fill")), colorComponent)
        .endRow();
    builder.newRow().span(colorMapEditor.getComponent())
        .endRow();
    // The panel gets two rows: the title with the colour component, then the colour-map editor
    // spanning the full width.
    builder.populate(this);
  }

  @Override
  protected void addEditors() {
    // Superclass registrations come first, then the checkbox is added.
    super.addEditors();
    registerEditor(customizer);
  }
}
