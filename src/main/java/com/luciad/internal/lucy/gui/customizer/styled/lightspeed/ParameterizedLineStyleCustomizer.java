/*
 * Builds a Swing panel that edits a parameterized line style through an enable checkbox, a
 * colormap editor with its data-property field, and a line-width combo box. The constructor passes
 * a codec and the colormap key prefix and data property key to the superclass, then runs
 * initProperties, addEditors, initGUI and addListeners in that order. initProperties creates the
 * editors on one TLcyProperties instance, addEditors registers them after the superclass editors,
 * and initGUI fills the width choices and lays out two rows.
 */
package com.luciad.internal.lucy.gui.customizer.styled.lightspeed;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdInterval;

import javax.swing.JLabel;

/**
 * Customizer panel for parameterized line styles.
 */
public class ParameterizedLineStyleCustomizer extends AbstractParameterizedStyleCustomizer {
  /**
   * Shares the width range with LineStyleCustomizer, so both offer widths 1 through 9.
   */
  private static final ILcdInterval widthRange = LineStyleCustomizer.widthRange;

  com.luciad.internal.lucy.gui.properties.ClampedCheckBox lineEditor;
  com.luciad.internal.lucy.gui.properties.PropertyComboBox lineWidthEditor;

  /**
   * Public and static, so a codec with the same key settings as the fill and icon codecs can be
   * built without a panel.
   */
  public static com.luciad.internal.lucy.style.codec.lightspeed.ParameterizedLineStyleCodec createCodec() {
    com.luciad.internal.lucy.style.codec.lightspeed.ParameterizedLineStyleCodec codec = new com.luciad.internal.lucy.style.codec.lightspeed.ParameterizedLineStyleCodec();
    codec.setKeyMode(com.luciad.internal.lucy.style.codec.lightspeed.AbstractCustomizableStyleContextCodec.KeyMode.PUBLIC_AND_PRIVATE_KEYS);
    codec.setUseFullPrefix(false);
    return codec;
  }


  public ParameterizedLineStyleCustomizer(String aName, ILcyLucyEnv aLucyEnv) {
    super(aName, createCodec(), new String[]{
            "parameterizedLineStyle.colormap.internal.",
            "parameterizedLineStyle.colorMapDataProperty.internal"
    }, aLucyEnv);

    // Must come first: addEditors and initGUI read lineEditor and lineWidthEditor, which stay null
    // until this runs.
    initProperties();
    addEditors();
    initGUI();
    addListeners();
  }

  private void initProperties() {
    TLcyProperties properties = new TLcyProperties();
    String enabledProperty = "parameterizedLineStyle.customizableStyle.enabled";

    // Runs before lineEditor is created, matching the order used by the fill customizer.
    super.initColorMap(properties, "parameterizedLineStyle.colorMapDataProperty.internal", "parameterizedLineStyle.ui.enabled.internal",
            "parameterizedLineStyle.colorMapValidProperties.internal",
            "parameterizedLineStyle.colorMapValidProperties.displayNames.internal",
            "parameterizedLineStyle.colormap.internal.");

    // The checkbox is bound both to the customizable-style flag and to the colormap UI-enabled
    // flag.
    lineEditor = new com.luciad.internal.lucy.gui.properties.ClampedCheckBox(properties, enabledProperty,
            "parameterizedLineStyle.ui.enabled.internal", true, true);

    // The width editor is enabled or disabled by the same customizable-style flag as the checkbox.
    lineWidthEditor = new com.luciad.internal.lucy.gui.properties.PropertyComboBox(properties, "parameterizedLineStyle.lineWidthAsInt.internal", enabledProperty, true);

  }

  private void initGUI() {
    // Installs the line-width icon renderer and fills the combo box with the shared range.
    LineStyleCustomizer.initWidthValues(widthRange, lineWidthEditor);

    TLcyTwoColumnLayoutBuilder builder = TLcyTwoColumnLayoutBuilder.newBuilder();

    JLabel widthLabel = new JLabel(TLcyLang.getString("Width"));

    // The first row pairs the labeled checkbox with the colormap editor and puts the width editor
    // in the second column.
    builder.row()
           .columnOne(createLabeledCheckBoxRow(lineEditor, TLcyLang.getString("Line")), colorMapEditor.getComponent())
           .columnTwo(widthLabel, lineWidthEditor.getComponent())
           .build();
    builder.row()
           .spanBothColumns(colorMapPropertyField.getComponent())
           .build();

    ALinGUIUtil.coupleLabelToComponent(lineWidthEditor.getComponent(), widthLabel, null);

    // Adds the rows to this panel only after both have been built.
    builder.populate(this);
  }

  @Override
  protected void addEditors() {
    // Registers the superclass colormap editors first.
    super.addEditors();
    addWidget(lineEditor);
    // Width is registered last, after the colormap editors and the checkbox.
    addWidget(lineWidthEditor);
  }
}
