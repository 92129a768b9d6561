/*
 * Edits a hypsometric shading style: a color map and, if the caller asks, azimuth and pitch angle
 * controls for the reference direction. The two constructor flags decide which angle controls are
 * built. An excluded control stays null, so the layout and registration code checks the same flags
 * before touching it. Every control shares one properties object and is registered with the
 * superclass, which moves values between that object and the style through the codec it was given.
 */
package com.luciad.internal.lucy.gui.customizer.styled.lightspeed;

import com.luciad.internal.lucy.addons.tea.AngleControlPanel;
import com.luciad.internal.lucy.gui.anglecontrol.TLinAngleControl;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;

public class HypsometricShadingCustomizer extends com.luciad.internal.lucy.gui.customizer.styled.lightspeed.AbstractStyleCustomizer {

  private final ILcyLucyEnv fLucyEnv;
  private final boolean includeAzimuthControl;
  private final boolean includePitchControl;

  AngleControlPanel azimuthControl;
  AngleControlPanel pitchControl;
  com.luciad.internal.lucy.gui.properties.ColorMapPropertyWidget colorMapEditor;

  public HypsometricShadingCustomizer(String aName,
                                      com.luciad.internal.lucy.style.codec.lightspeed.CustomizableStyleContextCodec aCustomizableStyleContextCodec,
                                      ILcyLucyEnv aLucyEnv, boolean aIncludeAzimuthControl, boolean aIncludePitchControl) {
    // The superclass receives the key prefix of the color map and the keys of both angle controls,
    // even when a control is left out.
    super(aName, aCustomizableStyleContextCodec, new String[]{
        "hypsometricShading.colorMap.",
        "hypsometricShading.shader.azimuth.internal",
        "hypsometricShading.shader.pitch.internal"
    });
    fLucyEnv = aLucyEnv;
    includeAzimuthControl = aIncludeAzimuthControl;
    includePitchControl = aIncludePitchControl;

    createControls();
    bindControls();
    initGUI();
    addListeners();
  }

  private void createControls() {
    TLcyProperties properties = new TLcyProperties();
    // Azimuth has no practical bounds (plus or minus Double.MAX_VALUE) and starts at 0.0; pitch is
    // limited to 0 to 90 degrees and also starts at 0.0.
    azimuthControl = includeAzimuthControl ? new AngleControlPanel(fLucyEnv, properties, "hypsometricShading.shader.azimuth.internal",
                                                                    0.0, com.luciad.internal.lucy.addons.tea.hypsometry.HypsometryUi.AZIMUTH_LABEL, TLinAngleControl.Type.YAW,
                                                                    -Double.MAX_VALUE, Double.MAX_VALUE, true) : null;

    pitchControl = includePitchControl ? new AngleControlPanel(fLucyEnv, properties, "hypsometricShading.shader.pitch.internal",
                                                                  0.0, com.luciad.internal.lucy.addons.tea.hypsometry.HypsometryUi.INCLINATION_LABEL, TLinAngleControl.Type.PITCH,
                                                                  0.0, 90.0, true) : null;
    colorMapEditor = new com.luciad.internal.lucy.gui.properties.ColorMapPropertyWidget(properties, "hypsometricShading.colorMap.", null, 1);
  }

  private void initGUI() {
    TLcyTwoColumnLayoutBuilder builder = TLcyTwoColumnLayoutBuilder.newBuilder();
    // The Reference Direction section appears only when at least one angle control exists. With
    // both, azimuth goes in column one and pitch in column two; with one, that control takes
    // column one.
    if (includeAzimuthControl || includePitchControl) {
      TLcyTwoColumnLayoutBuilder.RowBuilder rowBuilder = builder.addTitledSeparator(TLcyLang.getString("Reference Direction")).row();
      if (includeAzimuthControl && includePitchControl) {
        rowBuilder.columnOne(azimuthControl.getComponent()).columnTwo(pitchControl.getComponent());
      } else if (includeAzimuthControl) {
        rowBuilder.columnOne(azimuthControl.getComponent());
      } else {
        rowBuilder.columnOne(pitchControl.getComponent());
      }
      rowBuilder.build();
    }
    // The color map editor always appears, spanning both columns under its own Colors heading.
    builder.addTitledSeparator(TLcyLang.getString("Colors")).row().spanBothColumns(colorMapEditor.getComponent()).build();
    builder.populate(this);
  }

  private void bindControls() {
    if (includeAzimuthControl) addWidget(azimuthControl);
    if (includePitchControl) addWidget(pitchControl);
    addWidget(colorMapEditor);
  }

  private void addListeners() {
  }
}
