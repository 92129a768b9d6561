/*
 * Builds a two-column Swing panel for editing a text style: text color and font in the first
 * column, and a halo toggle, halo color and halo thickness in the second. The constructor gives
 * the superclass a codec that uses public and private keys without the full prefix, plus the font
 * key and the halo marker prefix. It then creates the widgets, registers them with addWidget, and
 * lays them out. All three halo widgets share one TLcyProperties and are gated by the same enabled
 * key.
 */
package com.luciad.internal.lucy.gui.customizer.styled.lightspeed;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.properties.ClampedCheckBox;
import com.luciad.internal.lucy.gui.properties.ColorPropertyWidget;
import com.luciad.internal.lucy.gui.properties.FontCustomizer;
import com.luciad.internal.lucy.gui.properties.PropertySlider;
import com.luciad.internal.lucy.gui.properties.SliderMappings;
import com.luciad.internal.lucy.style.codec.lightspeed.AbstractCustomizableStyleContextCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.CustomizableTextStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFunction;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JSlider;

public class TextStyleCustomizer extends AbstractStyleCustomizer {

  private final ILcyLucyEnv fLucyEnv;

  FontCustomizer fontProperty;
  ColorPropertyWidget colorProperty;
  ClampedCheckBox haloEnabledProperty;
  PropertySlider<Integer> haloThicknessProperty;
  ColorPropertyWidget haloColorProperty;

  /**
   * Creates a new style codec for the TextStyle customizer
   *
   * @return the created codec
   */
  public static CustomizableTextStyleCodec createStyleCodec() {
    CustomizableTextStyleCodec result = new CustomizableTextStyleCodec();
    // Both public and private keys are kept, so the ".internal" halo keys used below are included.
    result.setKeyMode(AbstractCustomizableStyleContextCodec.KeyMode.PUBLIC_AND_PRIVATE_KEYS);
    result.setUseFullPrefix(false);
    return result;
  }

  public TextStyleCustomizer(String aName, ILcyLucyEnv aLucyEnv) {
    super(aName, createStyleCodec(), new String[]{"textStyle.font", "textStyle.halo.marker.internal."});
    // The environment must be set before createProperties, because the color and font widgets
    // receive it.
    fLucyEnv = aLucyEnv;

    // createProperties has to run first, because registerProperties and initGUI both dereference
    // the widget fields and would throw a NullPointerException on nulls.
    createProperties();
    registerProperties();
    initGUI();
  }

  private void createProperties() {
    colorProperty = new ColorPropertyWidget(
        fLucyEnv,
        new TLcyProperties(),
        "textStyle.color",
        new Color(255, 255, 255)
    );
    fontProperty = new FontCustomizer(
        fLucyEnv,
        new TLcyProperties(),
        "textStyle.font",
        new Font("Dialog", Font.PLAIN, 14)
    );

    // The halo properties share one properties instance and the same enabled key
    TLcyProperties haloProperties = new TLcyProperties();
    haloEnabledProperty = new ClampedCheckBox(
        haloProperties,
        "textStyle.halo.marker.internal.enabled.internal",
        true
    );
    haloColorProperty = new ColorPropertyWidget(
        fLucyEnv,
        haloProperties,
        "textStyle.halo.color",
        "textStyle.halo.marker.internal.enabled.internal",
        new Color(0, 0, 0)
    );
    // The integer mapping limits the thickness to 1 through 5 pixels, starting at 1.
    haloThicknessProperty = new PropertySlider<>(
        SliderMappings.integerMapping(1, 5),
        haloProperties,
        "textStyle.halo.marker.internal.thicknessAsInt.internal",
        "textStyle.halo.marker.internal.enabled.internal",
        1
    );
  }

  private void initGUI() {
    // The end labels "1px" and "5px" match the 1 to 5 range of the slider mapping.
    haloThicknessProperty.setTickLabels(
        "1px",
        "5px",
        1, 4,
        true
    );
    // The cast relies on PropertySlider being a JSlider.
    setCompactSliderWidth((JSlider) haloThicknessProperty);

    TLcyTwoColumnLayoutBuilder builder;
    builder = TLcyTwoColumnLayoutBuilder.newBuilder();
    final JLabel textLabel = new JLabel(TLcyLang.getString("Text"));
    // The first row pairs the "Text" label with the text color, and the halo check box with the
    // halo color.
    builder
        .row()
        .columnOne(textLabel, colorProperty.getComponent())
        .columnTwo(createLabeledCheckBoxRow(haloEnabledProperty, TLcyLang.getString("Halo")), haloColorProperty.getComponent())
        .build();

    final JLabel fontLabel = new JLabel(TLcyLang.getString("Font"));
    // Clicking the "Text" label acts like clicking the color widget.
    ALinGUIUtil.coupleLabelToComponent(colorProperty.getComponent(), textLabel, new ILcdFunction() {
      @Override
      public boolean applyOn(Object aObject) throws IllegalArgumentException {
        colorProperty.doClick();
        return true;
      }
    });
    // The second column gets no label, so the thickness slider lines up under the halo color.
    builder
        .row()
        .columnOne(fontLabel, fontProperty.getComponent())
        .columnTwo(null, haloThicknessProperty.getComponent())
        .build();
    ALinGUIUtil.coupleLabelToComponent(fontProperty.getComponent(), fontLabel, new ILcdFunction() {
      @Override
      public boolean applyOn(Object aObject) throws IllegalArgumentException {
        fontProperty.doClick();
        return true;
      }
    });
    // This is called after both rows are built, so both rows are added to this panel.
    builder.populate(this);
  }

  private void registerProperties() {
    addWidget(colorProperty);
    addWidget(fontProperty);
    addWidget(haloEnabledProperty);
    addWidget(haloColorProperty);
    addWidget(haloThicknessProperty);
  }
}
