/*
 * Builds a panel for a parameterized icon style: a color-map editor and its property field, and
 * optional rows for symbol type, size, scaling and clamping. An IconScalingCustomizer creates the
 * symbol editors, which this class copies into its own fields, registers with the base class and
 * places in the layout when the flag is set. The flag also goes to the codec, and the constructor
 * must store it before initGUI reads it.
 */
package com.luciad.internal.lucy.gui.customizer.styled.lightspeed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;

import javax.swing.JLabel;

/**
 * Customizer panel for parameterized icon styles.
 */
public class ParameterizedIconStyleCustomizer extends AbstractParameterizedStyleCustomizer {
  com.luciad.internal.lucy.gui.properties.PropertyComboBox shapeEditor;
  com.luciad.internal.lucy.gui.properties.PropertyComboBox sizeEditor;
  com.luciad.internal.lucy.gui.properties.ScalingModeBox scalingModeEditor;
  com.luciad.internal.lucy.gui.properties.PropertyComboBox symbolTypeEditor;
  com.luciad.internal.lucy.gui.properties.ClampedCheckBox clampEditor;

  private IconScalingCustomizer symbolCustomizer;

  private final boolean includeSymbolCustomizer;


  /**
   * Passes the symbol flag to the codec and sets it to public and private keys without the full
   * prefix.
   */
  public static com.luciad.internal.lucy.style.codec.lightspeed.ParameterizedIconStyleCodec createCodec(boolean aIncludeSymbolCustomizer) {
    com.luciad.internal.lucy.style.codec.lightspeed.ParameterizedIconStyleCodec codec = new com.luciad.internal.lucy.style.codec.lightspeed.ParameterizedIconStyleCodec(aIncludeSymbolCustomizer);
    codec.setKeyMode(com.luciad.internal.lucy.style.codec.lightspeed.AbstractCustomizableStyleContextCodec.KeyMode.PUBLIC_AND_PRIVATE_KEYS);
    codec.setUseFullPrefix(false);
    return codec;
  }


  public ParameterizedIconStyleCustomizer(String aName, ILcyLucyEnv aLucyEnv, boolean aIncludeSymbolCustomizer) {
    super(aName, createCodec(aIncludeSymbolCustomizer), new String[]{
            "parameterizedIconStyle.colormap.internal.",
            "parameterizedIconStyle.colorMapDataProperty.internal"
    }, aLucyEnv);
    includeSymbolCustomizer = aIncludeSymbolCustomizer;

    initProperties();
    addEditors();
    initGUI();
    addListeners();
  }

  private void initProperties() {
    TLcyProperties properties = new TLcyProperties();

    String symbolUIEnabled = "parameterizedIconStyle.symbolChooser.enabled.internal";
    // fLucyEnv is inherited, and the symbol customizer gets its own keys but is not handed the
    // properties object created above.
    symbolCustomizer = new IconScalingCustomizer(fLucyEnv,
                                                 symbolUIEnabled,
                                                 "parameterizedIconStyle.scalingMode.mode",
                                                 "parameterizedIconStyle.scalingMode.clamped",
                                                 "parameterizedIconStyle.symbol.size.internal",
                                                 "parameterizedIconStyle.worldSizeAsInt.internal",
                                                 "parameterizedIconStyle.symbol.shape.internal");


    super.initColorMap(properties, "parameterizedIconStyle.colorMapDataProperty.internal", "parameterizedIconStyle.ui.enabled.internal",
            "parameterizedIconStyle.colorMapValidProperties.internal",
            "parameterizedIconStyle.colorMapValidProperties.displayNames.internal",
            "parameterizedIconStyle.colormap.internal.");

    // The field names differ from the getters: shapeEditor holds the world-size editor, which is
    // shown alone below the size card, and symbolTypeEditor holds the symbol-shape editor, which
    // is shown under Type.
    scalingModeEditor = symbolCustomizer.getScalingModeProperty();
    clampEditor = symbolCustomizer.getClampedProperty();
    sizeEditor = symbolCustomizer.getSymbolSizeProperty();
    shapeEditor = symbolCustomizer.getWorldSizeProperty();
    symbolTypeEditor = symbolCustomizer.getSymbolShapeProperty();
  }

  private void initGUI() {
    // The symbol customizer is initialized before its card and clamp panels are placed in rows.
    symbolCustomizer.initialize();
    TLcyTwoColumnLayoutBuilder builder = TLcyTwoColumnLayoutBuilder.newBuilder();

    builder.row()
           .columnOne(new JLabel(TLcyLang.getString("Icon")), colorMapEditor.getComponent())
           .build();
    builder.row()
           .spanBothColumns(colorMapPropertyField.getComponent())
           .build();

    // The symbol rows are added only when the flag is set, yet addEditors registers all five
    // symbol editors either way.
    if (includeSymbolCustomizer) {
      builder.row()
             .columnOne(new JLabel(TLcyLang.getString("Type")), symbolTypeEditor.getComponent())
             .columnTwo(new JLabel(TLcyLang.getString("Size")), symbolCustomizer.getCardPanel())
             .build();
      builder.row()
             .columnTwo(null, shapeEditor.getComponent())
             .build();
      builder.row()
             .columnTwo(null, symbolCustomizer.getClampedPanel())
             .build();

    }


    builder.populate(this);
  }

  /**
   * The superclass registrations come first, then the five editors copied from the symbol
   * customizer in initProperties.
   */
  @Override
  protected void addEditors() {
    super.addEditors();
    addWidget(shapeEditor);
    addWidget(clampEditor);
    addWidget(sizeEditor);
    addWidget(scalingModeEditor);
    addWidget(symbolTypeEditor);
  }
}
