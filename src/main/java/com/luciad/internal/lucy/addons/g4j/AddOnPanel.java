/*
 * Builds a Swing control panel for the GL map add-on, made of buttons, check boxes, sliders, combo
 * boxes and value labels, all in a 10-point font and laid out as rows in one GridBagLayout. The
 * constructor creates the components, reading the add-on model's geocentric flag for the
 * atmosphere check box text, and then calls layoutComponents. That method reads the model again to
 * decide which optional rows appear. The panel attaches no listeners and never updates its labels;
 * other code reaches each component through the getters to wire behaviour and to write values into
 * the labels.
 */
package com.luciad.internal.lucy.addons.g4j;

import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.opengl.TLcdGLCamera;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.UIManager;

/**
 * Control panel for the GL map add-on.
 */
public class AddOnPanel extends JPanel {
  /**
   * One point size shared by all three derived fonts, so every control renders at the same small
   * size whatever the look-and-feel's default size is.
   */
  private static final float FONT_SIZE = 10.0f;
  /**
   * Derived once, when the panel is built, from the look-and-feel's default label font;
   * getLabelFont hands out this same instance.
   */
  private Font labelFont = UIManager.getFont("Label.font").deriveFont(FONT_SIZE);
  private Font buttonFont = UIManager.getFont("Button.font").deriveFont(FONT_SIZE);
  private Font checkBoxFont = UIManager.getFont("CheckBox.font").deriveFont(FONT_SIZE);

  private JButton fogButton = new JButton();
  private JButton cameraButton;
  private JCheckBox atmosphereCheckBox;
  private JButton chooseSkyButton;
  private JCheckBox lightingCheckBox;
  private JLabel frustumValueLabel;
  private JLabel afpsValueLabel;
  private JLabel cfpsValueLabel;
  private JSlider frustumSlider;
  private JLabel terrainLODValueLabel;
  private JSlider terrainLODSlider;
  private JLabel textureLODValueLabel;
  private JSlider textureLODSlider;
  private JCheckBox fixedRastersCheckBox;
  private JComboBox rasterSizeCombo;
  private JComboBox secondRasterSizeCombo;
  private JButton lightDirectionButton;

  public AddOnPanel(AddOnModel aAddonModel) {
    //fog
    fogButton.setFont(buttonFont);
    fogButton.setText(TLcyLang.getString("Fog"));
    fogButton.setIcon(null);

    //camera
    cameraButton = new JButton();
    cameraButton.setFont(buttonFont);
    cameraButton.setText(TLcyLang.getString("Camera"));
    cameraButton.setIcon(null);

    //atmosphere checkbox
    atmosphereCheckBox = new JCheckBox(aAddonModel.isGeocentric() ? TLcyLang.getString("Atmosphere") : TLcyLang.getString("Sky"));
    atmosphereCheckBox.setFont(checkBoxFont);

    //sky selector
    chooseSkyButton = new JButton();
    chooseSkyButton.setFont(buttonFont);
    chooseSkyButton.setText(TLcyLang.getString("Choose sky"));
    chooseSkyButton.setIcon(null);

    // lighting
    lightingCheckBox = new JCheckBox(TLcyLang.getString("Lighting"));
    lightingCheckBox.setFont(checkBoxFont);

    //terrain LOD slider
    terrainLODValueLabel = new JLabel("0");
    terrainLODValueLabel.setFont(labelFont);

    // The no-argument JSlider uses Swing's default range of 0 to 100 and starts at 50, unlike the
    // frustum slider below.
    terrainLODSlider = new JSlider();

    //texture LOD slider
    textureLODValueLabel = new JLabel("0");
    textureLODValueLabel.setFont(labelFont);

    textureLODSlider = new JSlider();

    //Frustum slider
    frustumValueLabel = new JLabel("0");
    frustumValueLabel.setFont(labelFont);

    // The range comes from the GL camera's frustum scale bounds, and the initial value is the
    // minimum, so the slider starts at its left end.
    frustumSlider = new JSlider(TLcdGLCamera.FRUSTUM_SCALE_MIN,
                                TLcdGLCamera.FRUSTUM_SCALE_MAX,
                                TLcdGLCamera.FRUSTUM_SCALE_MIN);

    //AFPS
    afpsValueLabel = new JLabel("0");
    afpsValueLabel.setFont(labelFont);

    //CFPS
    cfpsValueLabel = new JLabel("0");
    cfpsValueLabel.setFont(labelFont);

    //fixed rasters
    fixedRastersCheckBox = new JCheckBox();
    fixedRastersCheckBox.setFont(checkBoxFont);
    fixedRastersCheckBox.setText(TLcyLang.getString("Fixed rasters"));
    fixedRastersCheckBox.setIcon(null);

    //elevation raster size
    rasterSizeCombo = new JComboBox();
    rasterSizeCombo.setFont(labelFont);
    secondRasterSizeCombo = new JComboBox();
    secondRasterSizeCombo.setFont(labelFont);

    // Light direction
    lightDirectionButton = new JButton();
    lightDirectionButton.setFont(buttonFont);
    lightDirectionButton.setText(TLcyLang.getString("Light direction"));
    lightDirectionButton.setIcon(null);

    // Layout runs last because it adds the fields created above; calling it earlier would hand
    // null components to add.
    layoutComponents(aAddonModel);
  }

  /**
   * Builds one row per gridy step with a single shared GridBagConstraints. The add call copies the
   * constraints, so anchor, fill, gridwidth and weightx carry over from the previous row unless
   * they are reset. A row either pairs a RELATIVE cell with a REMAINDER cell that ends it, or
   * holds one REMAINDER cell that spans the whole row.
   */
  private void layoutComponents(AddOnModel aAddOnModel) {

    JLabel terrainLODText = new JLabel(TLcyLang.getString("Terrain quality"));
    terrainLODText.setFont(labelFont);
    JLabel textureLODText = new JLabel(TLcyLang.getString("Texture quality"));
    textureLODText.setFont(labelFont);
    JLabel frustumText = new JLabel(TLcyLang.getString("Frustum"));
    frustumText.setFont(labelFont);
    JLabel afpsText = new JLabel("AFPS");
    afpsText.setFont(labelFont);
    JLabel cfpsText = new JLabel("CFPS");
    cfpsText.setFont(labelFont);
    JLabel rasterSizeText = new JLabel("Elevation map size");
    rasterSizeText.setFont(labelFont);

    GridBagConstraints gbc = new GridBagConstraints();

    GridBagLayout gbl = new GridBagLayout();
    setLayout(gbl);
    gbc.gridy = 0;

    //terrain quality
    gbc.anchor = GridBagConstraints.WEST;
    // RELATIVE makes the text the next-to-last cell, so the value label added with REMAINDER lands
    // in the same row at the east end.
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    gbc.weightx = 0D;
    add(terrainLODText, gbc);

    gbc.anchor = GridBagConstraints.EAST;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    add(terrainLODValueLabel, gbc);

    //terrain LOD slider
    gbc.gridy++;
    gbc.anchor = GridBagConstraints.WEST;
    // HORIZONTAL fill with weightx 1 stretches the slider across the full width of the panel.
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1D;
    add(terrainLODSlider, gbc);

    //texture quality
    gbc.gridy++;
    gbc.anchor = GridBagConstraints.WEST;
    // Fill goes back to NONE here; otherwise the text label would inherit the slider's horizontal
    // stretch from the row above.
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    gbc.weightx = 0D;
    add(textureLODText, gbc);

    gbc.anchor = GridBagConstraints.EAST;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    add(textureLODValueLabel, gbc);

    //texture LOD slider
    gbc.gridy++;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1D;
    add(textureLODSlider, gbc);

    //Frustum
    gbc.gridy++;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    gbc.weightx = 1D;
    add(frustumText, gbc);

    gbc.anchor = GridBagConstraints.EAST;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 0D;
    add(frustumValueLabel, gbc);

    gbc.gridy++;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1D;
    add(frustumSlider, gbc);

    //fog
    gbc.gridy++;
    // Anchor WEST and weightx 1 carry over from the frustum slider row, and HORIZONTAL fill makes
    // the fog and camera buttons fill their cells.
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    add(fogButton, gbc);

    //camera
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    add(cameraButton, gbc);

    //lighting
    gbc.gridy++;
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    add(lightingCheckBox, gbc);

    //light direction
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    add(lightDirectionButton, gbc);

    //sky customizer / atmosphere checkbox
    if (SkyboxCustomizer.isConfigured()) {
      gbc.gridy++;
      gbc.gridwidth = GridBagConstraints.RELATIVE;
      add(atmosphereCheckBox, gbc);

      if (!aAddOnModel.isGeocentric()) {
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        add(chooseSkyButton, gbc);
      }
    }

    //old layer update style-only panels
    if (aAddOnModel.isOldLayerUpdateStyle()) {
      gbc.gridy++;
      gbc.gridwidth = GridBagConstraints.RELATIVE;
      gbc.weightx = 1D;
      add(rasterSizeText, gbc);
      // Anchor stays EAST and fill stays NONE after these rows, which is why the AFPS row sets
      // both again.
      gbc.anchor = GridBagConstraints.EAST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      add(rasterSizeCombo, gbc);

      gbc.gridy++;
      gbc.gridwidth = GridBagConstraints.RELATIVE;
      gbc.weightx = 1D;
      add(rasterSizeText, gbc);
      gbc.anchor = GridBagConstraints.EAST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      add(secondRasterSizeCombo, gbc);
    }

    //AFPS panel
    gbc.gridy++;
    // The AFPS and CFPS rows come after all the optional rows, so their gridy values shift with
    // however many optional rows were added above.
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    gbc.weightx = 1D;
    add(afpsText, gbc);

    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    add(afpsValueLabel, gbc);
    
    //CFPS panel
    gbc.gridy++;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    add(cfpsText, gbc);

    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    add(cfpsValueLabel, gbc);    

    //glue
    gbc.gridy++;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weighty = 1D;
    add(Box.createVerticalGlue(), gbc);
  }

  /**
   * The getters return the live fonts and components themselves, so callers attach listeners to
   * the controls and set label text directly on what the panel displays.
   */
  public Font getLabelFont() {
    return labelFont;
  }

  public Font getButtonFont() {
    return buttonFont;
  }

  public Font getCheckBoxFont() {
    return checkBoxFont;
  }

  public JButton getFogButton() {
    return fogButton;
  }

  public JButton getCameraButton() {
    return cameraButton;
  }

  public JButton getChooseSkyButton() {
    return chooseSkyButton;
  }

  public JCheckBox getAtmosphereCheckBox() {
    return atmosphereCheckBox;
  }

  public JCheckBox getLightingCheckBox() {
    return lightingCheckBox;
  }

  public JCheckBox getFixedRastersCheckBox() {
    return fixedRastersCheckBox;
  }

  public JLabel getFrustumValueLabel() {
    return frustumValueLabel;
  }

  public JLabel getAfpsValueLabel() {
    return afpsValueLabel;
  }

  public JLabel getCfpsValueLabel() {
    return cfpsValueLabel;
  }

  public JSlider getTerrainLODSlider() {
    return terrainLODSlider;
  }

  public JLabel getTerrainLODValueLabel() {
    return terrainLODValueLabel;
  }

  public JSlider getTextureLODSlider() {
    return textureLODSlider;
  }

  public JLabel getTextureLODValueLabel() {
    return textureLODValueLabel;
  }

  public JSlider getFrustumSlider() {
    return frustumSlider;
  }

  /**
   * The raster combo boxes are only on screen in the old layer update style, but their getters
   * return them in every case.
   */
  public JComboBox getRasterSizeCombo() {
    return rasterSizeCombo;
  }

  public JComboBox getSecondRasterSizeCombo() {
    return secondRasterSizeCombo;
  }

  public JButton getLightDirectionButton() {
    return lightDirectionButton;
  }
}
