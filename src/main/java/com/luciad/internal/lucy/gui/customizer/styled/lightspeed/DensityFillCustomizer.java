/*
 * Builds a panel with one labeled checkbox that turns the density fill style on or off. The
 * checkbox is stored under densityFillStyle.customizableStyle.enabled in its own TLcyProperties
 * object. The constructor creates the checkbox before registering it with the base class and
 * laying it out, because both of those steps read fillSelector.
 */
package com.luciad.internal.lucy.gui.customizer.styled.lightspeed;

import com.luciad.internal.lucy.gui.properties.ClampedCheckBox;
import com.luciad.internal.lucy.style.codec.lightspeed.AbstractCustomizableStyleContextCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.DensityFillStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;

/**
 * Customizer for customizing DensityFillStyle objects.
 *
 */
public class DensityFillCustomizer extends AbstractStyleCustomizer {

  private final ILcyLucyEnv fLucyEnv;

  //checkboxes for enabling/disabling the fill style
  ClampedCheckBox fillSelector;

  /**
   * The codec uses both public and private keys and short property prefixes, matching the density
   * line codec.
   */
  public static DensityFillStyleCodec createCodec() {
    DensityFillStyleCodec codec = new DensityFillStyleCodec();
    codec.setKeyMode( AbstractCustomizableStyleContextCodec.KeyMode.PUBLIC_AND_PRIVATE_KEYS );
    codec.setUseFullPrefix( false );
    return codec;
  }

  public DensityFillCustomizer(String aName, ILcyLucyEnv aLucyEnv) {
    super(aName, createCodec());

    this.fLucyEnv = aLucyEnv;

    createProperties();
    registerProperties();
    initGUI();
    addChangeListeners();
  }

  private void createProperties() {
    TLcyProperties properties = new TLcyProperties();

    String enabledProperty = "densityFillStyle.customizableStyle" + "." + "enabled";
    fillSelector = new ClampedCheckBox(properties, enabledProperty, true);
  }

  private void initGUI() {
    TLcyTwoColumnLayoutBuilder builder = TLcyTwoColumnLayoutBuilder.newBuilder();
    // The row holds only the labeled checkbox, placed in column one.
    builder.row().columnOne(createLabeledCheckBoxRow(fillSelector, TLcyLang.getString("Fill")), null).build();

    builder.populate(this);
  }

  private void registerProperties() {
    addWidget(fillSelector);
  }

  private void addChangeListeners() {

  }
}
