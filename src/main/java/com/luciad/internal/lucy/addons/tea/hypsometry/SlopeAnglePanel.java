/*
 * Builds the settings panel for the "slopeAngle" value provider with two controls side by side: a
 * yaw azimuth with default 0.0 and no practical bounds, and a pitch inclination limited to 0.0 to
 * 90.0. Both use keys HypsometryProperties builds from the caller prefix and "slopeAngle", for
 * instance "hyps.slopeAngle.inclination". The controls are created first because buildLayout adds
 * the two fields directly.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.addons.tea.AngleControlPanel;
import com.luciad.internal.lucy.gui.anglecontrol.TLinAngleControl;
import com.luciad.internal.lucy.gui.anglecontrol.TLinAngleControlPanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class SlopeAnglePanel extends JPanel {
  private String HYPSOMETRIC_VALUE_PROVIDER_KEY = "slopeAngle";

  private TLinAngleControlPanel azimuthControl = null;
  private TLinAngleControlPanel inclinationControl = null;

  public SlopeAnglePanel(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPrefix) {
    this.createAngleControls( aLucyEnv, aProperties, aPrefix );
    this.buildLayout();
  }

  private void createAngleControls(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPrefix) {
    azimuthControl = new AngleControlPanel(
        aLucyEnv,
        aProperties,
        HypsometryProperties.getAzimuthKey( aPrefix, HYPSOMETRIC_VALUE_PROVIDER_KEY ),
        HypsometryProperties.getDefaultAzimuth( aProperties, HYPSOMETRIC_VALUE_PROVIDER_KEY ),
        HypsometryUi.AZIMUTH_LABEL,
        TLinAngleControl.Type.YAW,
        - Double.MAX_VALUE,
        Double.MAX_VALUE );

    // getDefaultInclination returns 45.0 only for "slope", so this control gets 90.0 as its
    // default, the top of its 0 to 90 range.
    inclinationControl = new AngleControlPanel(
        aLucyEnv,
        aProperties,
        HypsometryProperties.getInclinationKey( aPrefix, HYPSOMETRIC_VALUE_PROVIDER_KEY ),
        HypsometryProperties.getDefaultInclination( aProperties, HYPSOMETRIC_VALUE_PROVIDER_KEY ),
        HypsometryUi.INCLINATION_LABEL,
        TLinAngleControl.Type.PITCH,
        0.0,
        90.0 );
  }

  private void buildLayout() {
    javax.swing.JPanel light_direction = new javax.swing.JPanel( new java.awt.GridBagLayout() );

    // Columns are azimuth (0), a 10-pixel strut (1), inclination (2) and glue (3); only the glue
    // has weightx 1, so extra width goes past the controls.
    java.awt.GridBagConstraints light_direction_gbc = new java.awt.GridBagConstraints( 0, 0, 1, 1, 0, 1, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets( 0, 5, 0, 0 ), 0, 0 );
    light_direction.add( azimuthControl, light_direction_gbc );
    light_direction_gbc.gridx++;
    // The constraints object is reused; GridBagLayout stores a copy on each add, so changing gridx
    // afterwards does not move earlier components.
    light_direction.add( javax.swing.Box.createHorizontalStrut( 10 ), light_direction_gbc );
    light_direction_gbc.gridx++;
    light_direction.add( inclinationControl, light_direction_gbc );
    light_direction_gbc.gridx++;
    light_direction_gbc.weightx = 1.0f;
    light_direction.add( javax.swing.Box.createHorizontalGlue(), light_direction_gbc );

    javax.swing.JPanel light_direction_fixed_width = new javax.swing.JPanel( new java.awt.BorderLayout() );
    // WEST pins the row at its preferred width on the left.
    light_direction_fixed_width.add( light_direction, java.awt.BorderLayout.WEST );

    javax.swing.JPanel light_direction_titled = new javax.swing.JPanel( new java.awt.BorderLayout() );
    light_direction_titled.add( TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel( HypsometryUi.REFERENCE_DIRECTION_LABEL, light_direction_fixed_width ), java.awt.BorderLayout.NORTH );

    javax.swing.JPanel combined_panel = new javax.swing.JPanel();
    combined_panel.setLayout(new javax.swing.BoxLayout(combined_panel, javax.swing.BoxLayout.Y_AXIS));

    combined_panel.add( light_direction_titled );

    setLayout( new java.awt.BorderLayout() );
    // NORTH keeps the content at its preferred height at the top of this panel.
    add( combined_panel, BorderLayout.NORTH );
  }
}
