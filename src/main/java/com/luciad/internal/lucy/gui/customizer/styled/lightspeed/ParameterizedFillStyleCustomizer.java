/*
 * Builds a panel for a parameterized fill style, with a fill check box beside a color-map editor
 * and the color-map property field on its own row. The superclass receives the codec, the
 * color-map key prefixes and the environment. initColorMap is given a fresh properties object and
 * the color-map keys. The constructor creates the editors before registering, laying out and
 * wiring them, because each later step reads fields set earlier, and addListeners is inherited.
 */
package com.luciad.internal.lucy.gui.customizer.styled.lightspeed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;

/**
 * Customizer panel for parameterized fill styles.
 */
public class ParameterizedFillStyleCustomizer extends AbstractParameterizedStyleCustomizer {
  com.luciad.internal.lucy.gui.properties.ClampedCheckBox fillEditor;

  /**
   * Codec for the superclass, set to use public and private keys without the full key prefix.
   */
  public static com.luciad.internal.lucy.style.codec.lightspeed.ParameterizedFillStyleCodec createCodec() {
    com.luciad.internal.lucy.style.codec.lightspeed.ParameterizedFillStyleCodec codec = new com.luciad.internal.lucy.style.codec.lightspeed.ParameterizedFillStyleCodec();
    codec.setKeyMode(com.luciad.internal.lucy.style.codec.lightspeed.AbstractCustomizableStyleContextCodec.KeyMode.PUBLIC_AND_PRIVATE_KEYS);
    codec.setUseFullPrefix(false);
    return codec;
  }


  public ParameterizedFillStyleCustomizer(String aName, ILcyLucyEnv aLucyEnv) {
    super(aName, createCodec(), new String[]{
            "parameterizedFillStyle.colormap.internal.",
            "parameterizedFillStyle.colorMapDataProperty.internal"
    }, aLucyEnv);

    initProperties();
    addEditors();
    initGUI();
    addListeners();
  }

  private void initProperties() {
    TLcyProperties properties = new TLcyProperties();
    String enabledProperty = "parameterizedFillStyle.customizableStyle.enabled";

    // The UI-enabled key passed here is also the check box's second key below, so both refer to
    // the same property entry.
    super.initColorMap(properties, "parameterizedFillStyle.colorMapDataProperty.internal", "parameterizedFillStyle.ui.enabled.internal",
            "parameterizedFillStyle.colorMapValidProperties.internal",
            "parameterizedFillStyle.colorMapValidProperties.displayNames.internal",
            "parameterizedFillStyle.colormap.internal.");

    fillEditor = new com.luciad.internal.lucy.gui.properties.ClampedCheckBox(properties, enabledProperty,
            "parameterizedFillStyle.ui.enabled.internal", true, true);
  }

  private void initGUI() {
    TLcyTwoColumnLayoutBuilder builder = TLcyTwoColumnLayoutBuilder.newBuilder();

    builder.row()
           .columnOne(createLabeledCheckBoxRow(fillEditor, TLcyLang.getString("Fill")), colorMapEditor.getComponent())
           .build();
    builder.row()
           .spanBothColumns(colorMapPropertyField.getComponent())
           .build();

    builder.populate(this);
  }

  /**
   * Runs the superclass registrations first, then adds the fill check box, which initProperties
   * must already have created.
   */
  @Override
  protected void addEditors() {
    super.addEditors();
    addWidget(fillEditor);
  }
}
