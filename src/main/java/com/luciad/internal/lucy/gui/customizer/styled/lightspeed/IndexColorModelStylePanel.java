/*
 * Edits one color map, stored under the "indexColorModelStyle.colorMap." keys, used to colour
 * overlapping features. Two-color, jet and hot presets are offered, and an italic hint above the
 * editor explains that the values are overlap counts. The widget is registered with the base class
 * before the layout is built.
 */
package com.luciad.internal.lucy.gui.customizer.styled.lightspeed;

import com.luciad.internal.lucy.gui.properties.ColorMapPresets;
import com.luciad.internal.lucy.gui.properties.ColorMapPropertyWidget;
import com.luciad.internal.lucy.style.codec.lightspeed.IndexColorModelStyleCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.AbstractCustomizableStyleContextCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * {@link AbstractStyleCustomizer Style customizer} that allows to edit the color map
 * used to visualize overlapping features.
 */
public class IndexColorModelStylePanel extends AbstractStyleCustomizer {

  private final com.luciad.lucy.ILcyLucyEnv fLucyEnv;
  ColorMapPropertyWidget colorMapProperty;

  /**
   * Public and static, so a codec with the panel's key configuration can be created without
   * building the panel.
   */
  public static IndexColorModelStyleCodec createCodec() {
    IndexColorModelStyleCodec codec = new IndexColorModelStyleCodec();
    codec.setKeyMode(AbstractCustomizableStyleContextCodec.KeyMode.PUBLIC_AND_PRIVATE_KEYS);
    codec.setUseFullPrefix(false);
    return codec;
  }

  public IndexColorModelStylePanel(String aName, com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    super(aName, createCodec(), new String[]{"indexColorModelStyle."});
    fLucyEnv = aLucyEnv;
    initProperties();
    bindProperties();
    initGUI();
    addListeners();
  }

  private void initProperties() {
    TLcyProperties props = new TLcyProperties();
    colorMapProperty = new ColorMapPropertyWidget(props, "indexColorModelStyle.colorMap.", null, 1);
    colorMapProperty.setPresetProducers(ColorMapPresets.toPairs(
      ColorMapPresets.Preset.TWO_COLORS,
      ColorMapPresets.Preset.JET,
      ColorMapPresets.Preset.HOT
    ));
  }

  private void initGUI() {
    TLcyTwoColumnLayoutBuilder builder = TLcyTwoColumnLayoutBuilder.newBuilder();
    String hint = TLcyLang.getString("Configure the colors to visualize overlapping features with. The associated values are the number of times that feature parts overlap.");
    JLabel hintLabel = new JLabel(hint);
    Font font = hintLabel.getFont();
    // The hint is italic and one point smaller than the default label font.
    hintLabel.setFont(font.deriveFont(Font.ITALIC, font.getSize() - 1));
    hintLabel.setBorder(BorderFactory.createEmptyBorder(1,0,3,0));
    builder.row().spanBothColumns(hintLabel).build();
    // Growing vertically lets the color map editor take any extra height of the panel.
    builder.row().spanBothColumns(colorMapProperty.getComponent()).growVertically(true).build();
    builder.populate(this);
  }

  private void bindProperties() {
    addWidget(colorMapProperty);
  }


  private void addListeners() {
  }

}
