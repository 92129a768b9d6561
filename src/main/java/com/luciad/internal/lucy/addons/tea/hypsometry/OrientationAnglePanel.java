/*
 * Builds the settings panel for the "orientationAngle" value provider: one azimuth control bound
 * to the property key that HypsometryProperties derives from the caller prefix, with 0.0 as its
 * default and no practical range limit. The constructor must create the control before laying out,
 * since buildLayout adds the control field and would otherwise add null.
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

public class OrientationAnglePanel extends JPanel {

  /**
   * Instance field initializers run before the constructor body, so this key is already set when
   * createAngleControl reads it.
   */
  private String HYPSOMETRIC_VALUE_PROVIDER_KEY = "orientationAngle";

  private TLinAngleControlPanel azimuthControl = null;

  public OrientationAnglePanel(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPrefix) {
    this.createAngleControl( aLucyEnv, aProperties, aPrefix );
    this.buildLayout();
  }

  private void createAngleControl(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPrefix) {
    // The key becomes prefix + "orientationAngle.azimuth", e.g. "hyps.orientationAngle.azimuth"
    // for prefix "hyps.".
    azimuthControl = new AngleControlPanel(
        aLucyEnv,
        aProperties,
        HypsometryProperties.getAzimuthKey(aPrefix, HYPSOMETRIC_VALUE_PROVIDER_KEY),
        HypsometryProperties.getDefaultAzimuth( aProperties, HYPSOMETRIC_VALUE_PROVIDER_KEY),
        HypsometryUi.AZIMUTH_LABEL,
        TLinAngleControl.Type.YAW,
        -Double.MAX_VALUE,
        Double.MAX_VALUE );
  }

  private void buildLayout() {
    javax.swing.JPanel light_direction = new javax.swing.JPanel( new java.awt.GridBagLayout() );

    // Column 0 has weightx 0 so the control keeps its preferred width; the glue added next gets
    // weightx 1 and takes all extra width.
    java.awt.GridBagConstraints light_direction_gbc = new java.awt.GridBagConstraints( 0, 0, 1, 1, 0, 1, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets( 0, 5, 0, 0 ), 0, 0 );
    light_direction.add( azimuthControl, light_direction_gbc );
    // Reusing one constraints object works because GridBagLayout stores a copy of the constraints
    // on each add.
    light_direction_gbc.gridx++;
    light_direction_gbc.weightx = 1.0f;
    light_direction.add( javax.swing.Box.createHorizontalGlue(), light_direction_gbc );

    javax.swing.JPanel light_direction_fixed_width = new javax.swing.JPanel( new java.awt.BorderLayout() );
    light_direction_fixed_width.add( light_direction, java.awt.BorderLayout.WEST );

    javax.swing.JPanel light_direction_titled = new javax.swing.JPanel( new java.awt.BorderLayout() );
    light_direction_titled.add( TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel( HypsometryUi.REFERENCE_DIRECTION_LABEL, light_direction_fixed_width ), java.awt.BorderLayout.NORTH );

    javax.swing.JPanel combined_panel = new javax.swing.JPanel();
    combined_panel.setLayout( new javax.swing.BoxLayout( combined_panel, javax.swing.BoxLayout.Y_AXIS ) );

    combined_panel.add( light_direction_titled );

    setLayout( new java.awt.BorderLayout() );
    add( combined_panel, BorderLayout.NORTH );
  }
}
