/*
 * Edits the fill and the frame of label boxes. The fill has an on/off switch and a color; the
 * frame has an on/off switch, a color and a thickness from 1 to 5. Fill and frame widgets use
 * separate property sets, and within each set the color and thickness widgets are enabled by their
 * group's checkbox key. Fill and Border appear side by side in the two-column layout, with the
 * thickness slider on a second row under the border.
 */
package com.luciad.internal.lucy.gui.customizer.styled.lightspeed;

import com.luciad.internal.lucy.gui.properties.ClampedCheckBox;
import com.luciad.internal.lucy.gui.properties.ColorPropertyWidget;
import com.luciad.internal.lucy.gui.properties.PropertySlider;
import com.luciad.internal.lucy.gui.properties.SliderMappings;
import com.luciad.internal.lucy.gui.properties.PropertyEditor2;
import com.luciad.internal.lucy.style.codec.lightspeed.AbstractCustomizableStyleContextCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.LabelBoxStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.Color;

import javax.swing.JSlider;

/**
 * A {@link AbstractStyleCustomizer Style customizer} for the label boxes rendered by lightspeed.
 */
public class LabelBoxStylePanel extends AbstractStyleCustomizer {

  private ILcyLucyEnv fLucyEnv;

  ClampedCheckBox frameEnabledProperty;
  ColorPropertyWidget frameColorProperty;
  PropertySlider<Integer> frameThicknessSlider;

  ClampedCheckBox fillEnabledProperty;
  ColorPropertyWidget fillColorProperty;

  public static LabelBoxStyleCodec createCodec() {
    LabelBoxStyleCodec result = new LabelBoxStyleCodec();
    result.setKeyMode(AbstractCustomizableStyleContextCodec.KeyMode.PUBLIC_AND_PRIVATE_KEYS);
    result.setUseFullPrefix(false);
    return result;
  }

  public LabelBoxStylePanel(String aName, ILcyLucyEnv aLucyEnv) {
    // Only the frame's internal marker prefix is passed to the base class; the fill keys sit
    // outside it.
    super(aName,
          createCodec(),
          new String[]{
                  "labelBoxStyle.frame.marker.internal."
          });
    fLucyEnv = aLucyEnv;
    initProperties();
    bindProperties();
    initGUI();
  }

  private void initProperties() {
    // Kept apart from the frame properties, so each color widget's enabling key reads its own
    // group's checkbox.
    TLcyProperties fillProperties = new TLcyProperties();
    fillEnabledProperty = new ClampedCheckBox(fillProperties, "labelBoxStyle.fill.enabled", true);
    fillColorProperty = new ColorPropertyWidget(fLucyEnv, fillProperties, "labelBoxStyle.fill.color", "labelBoxStyle.fill.enabled", new Color(0, 0, 0));

    TLcyProperties frameProperties = new TLcyProperties();
    frameEnabledProperty = new ClampedCheckBox(
            frameProperties,
            "labelBoxStyle.frame.marker.internal.enabled.internal",
            true
    );

    frameColorProperty = new ColorPropertyWidget(
            fLucyEnv,
            frameProperties,
            "labelBoxStyle.frame.color",
            "labelBoxStyle.frame.marker.internal.enabled.internal",
            new Color(0, 0, 0)
    );

    // An integer mapping from 1 to 5 pixels, default 1, stored as an int and disabled together
    // with the frame.
    frameThicknessSlider = new PropertySlider<>(
            SliderMappings.integerMapping(1, 5),
            frameProperties,
            "labelBoxStyle.frame.marker.internal.thicknessAsInt.internal",
            "labelBoxStyle.frame.marker.internal.enabled.internal",
            1
    );

  }

  protected void initGUI() {
    // tick labels
    frameThicknessSlider.setTickLabels("1px", "5px", 1, 4, true);
    // The cast relies on PropertySlider being a JSlider.
    setCompactSliderWidth((JSlider) frameThicknessSlider);

    TLcyTwoColumnLayoutBuilder builder = TLcyTwoColumnLayoutBuilder.newBuilder();
    builder.row()
            .columnOne(addLabeledWidget(fillEnabledProperty, TLcyLang.getString("Fill")), fillColorProperty.getComponent())
            .columnTwo(addLabeledWidget(frameEnabledProperty, TLcyLang.getString("Border")), frameColorProperty.getComponent())
            .build();
    // No label in column two, so the slider lines up under the Border color widget.
    builder.row().columnTwo(null, frameThicknessSlider.getComponent()).build();
    builder.populate(this);
  }

  private void bindProperties() {
    addWidget(fillEnabledProperty);
    addWidget(fillColorProperty);

    addWidget(frameEnabledProperty);
    addWidget(frameColorProperty);
    addWidget((PropertyEditor2) frameThicknessSlider);
  }
}
