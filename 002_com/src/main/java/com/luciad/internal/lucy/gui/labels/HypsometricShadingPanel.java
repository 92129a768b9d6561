package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.addons.tea.PropertyAngleControl;
import com.luciad.internal.lucy.addons.tea.hypsometry.HypsometryResources;
import com.luciad.internal.lucy.style.codec.ContextCodec;
import com.luciad.internal.lucy.gui.anglecontrol.ControlType;
import com.luciad.internal.lucy.gui.binding.ColorMapEditor;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.lucy.gui.RowBuilder;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;

/**
 * This panel can be used to change the color map for a Hypsometry layer.
 */
public class HypsometricShadingPanel extends AbstractStylePanel {

  /**
   * Passed to both angle controls, which are only created when hasAzimuth or hasPitch is set.
   */
  private final ILcyLucyEnv units;
  private final boolean hasAzimuth;
  private final boolean hasPitch;

  PropertyAngleControl azimuthEditor;
  PropertyAngleControl pitchEditor;
  ColorMapEditor colorMapEditor;

  /**
   * Creates a new panel
   * @param title A title for this panel
   * @param properties A properties instance that will be used to store the color map changes.
   * @param units The Lucy environment, passed to the angle controls.
   * @param hasAzimuth Whether or not the azimuth setting should be shown.
   * @param hasPitch   Whether or not the pitch setting should be shown.
   */
  public HypsometricShadingPanel(String title, ContextCodec properties, ILcyLucyEnv units, boolean hasAzimuth, boolean hasPitch) {
    // The color-map key ends in "." and is the same prefix given to ColorMapEditor, so the two
    // must change together.
    super(title,
          properties,
          new String[]{"hypsometricShading.colorMap.", "hypsometricShading.shader.azimuth.internal", "hypsometricShading.shader.pitch.internal"});
    this.units = units;
    this.hasAzimuth = hasAzimuth;
    this.hasPitch = hasPitch;
    createControls();
    registerControls();
    initGUI();
    addListeners();
  }

  private void createControls() {
    PropertyMap properties = new PropertyMap();

    // An angle editor is null when its flag is false, so every use must be guarded by hasAzimuth
    // or hasPitch. Azimuth has no bounds; pitch is limited to 0 to 90.
    azimuthEditor = hasAzimuth ? new PropertyAngleControl(units, properties, "hypsometricShading.shader.azimuth.internal", 0.0, HypsometryResources.azimuthLabel, ControlType.YAW, -Double.MAX_VALUE, Double.MAX_VALUE, true) : null;
    pitchEditor = hasPitch ? new PropertyAngleControl(units, properties, "hypsometricShading.shader.pitch.internal", 0.0, HypsometryResources.inclinationLabel, ControlType.PITCH, 0.0, 90.0, true) : null;
    colorMapEditor = new ColorMapEditor(properties, "hypsometricShading.colorMap." , null, 1);
  }

  private void initGUI() {
    FormBuilder builder = FormBuilder.create();

    // The direction row appears only when at least one angle is shown. With both, they sit side by
    // side; with one, it takes the first column.
    if (hasAzimuth || hasPitch) {
      RowBuilder rowBuilder = builder.addLabel(Language.getString("Reference Direction")).row();
      if (hasAzimuth && hasPitch) {
        rowBuilder.setFirstColumnSingle(azimuthEditor.getComponent()).setSecondColumnSingle(pitchEditor.getComponent());
      }
      else {
        if (hasAzimuth) {
          rowBuilder.setFirstColumnSingle(azimuthEditor.getComponent());
        }
        else {
          rowBuilder.setFirstColumnSingle(pitchEditor.getComponent());
        }
      }
      rowBuilder.build();
    }

    builder
        .addLabel(Language.getString("Colors"))
        .row()
          .setFullWidth(colorMapEditor.getComponent())
        .build();

    builder.populate(this);
  }

  private void registerControls() {
    // Skipping null editors keeps addEditor from receiving an angle control that was never
    // created.
    if (hasAzimuth) {
      addEditor(azimuthEditor);
    }
    if (hasPitch) {
      addEditor(pitchEditor);
    }
    addEditor(colorMapEditor);
  }

  private void addListeners() {
  }

}
