/*
 * Builds a panel with a checkbox that switches filling on and a fill color widget beside it, both
 * keyed under the property prefix and sharing one properties object. The constructor order
 * matters: createProperties creates the two widgets, registerProperties adds them to the styled
 * panel, and initGUI lays them out in a single row. The last two steps read the fields, so
 * createProperties has to run first.
 */
package com.luciad.internal.lucy.gui.customizer.styled.painter;

import com.luciad.internal.lucy.gui.customizer.styled.StyledPanel;
import com.luciad.internal.lucy.gui.customizer.styled.lightspeed.AbstractStyleCustomizer;
import com.luciad.internal.lucy.gui.properties.ClampedCheckBox;
import com.luciad.internal.lucy.gui.properties.ColorPropertyWidget;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.Color;

/**
 * Panel for customizing the fill style of a shape painter.
 */
public class FillStyleCustomizerPanel extends StyledPanel {
  private final ILcyLucyEnv fLucyEnv;
  private final String propertyPrefix;
  private ClampedCheckBox filledProperty;
  private ColorPropertyWidget fillColorProperty;

  public FillStyleCustomizerPanel(String aName, ILcyLucyEnv aLucyEnv, String aPropertyPrefix) {
    super(aName);
    fLucyEnv = aLucyEnv;
    propertyPrefix = aPropertyPrefix;
    createProperties();
    registerProperties();
    initGUI();
  }

  private void createProperties() {
    TLcyProperties properties = new TLcyProperties();
    // The key is the prefix plus "filled", and the box starts unchecked.
    filledProperty = new ClampedCheckBox(properties, propertyPrefix + "filled", false);
    // The color is stored under the prefix plus "fillStyle.color". The widget also gets the
    // checkbox's "filled" key. Its default is the color (0, 255, 100).
    fillColorProperty = new ColorPropertyWidget(fLucyEnv, properties,
                                                propertyPrefix + "fillStyle." + "color", propertyPrefix + "filled", new Color(0, 255, 100));
  }

  private void initGUI() {
    TLcyTwoColumnLayoutBuilder builder = TLcyTwoColumnLayoutBuilder.newBuilder();

    // Puts the labeled "Fill" checkbox and the color component together in one row.
    builder.row().columnOne(
        AbstractStyleCustomizer.createLabeledCheckBoxRow(this.filledProperty, TLcyLang.getString("Fill")),
        this.fillColorProperty.getComponent())
           .build();

    builder.populate(this);
  }

  private void registerProperties() {
    addWidget(filledProperty);
    addWidget(fillColorProperty);
  }
}
