/*
 * Builds the settings panel for the "orientation" value provider, holding a single yaw-type
 * azimuth control stored under the key prefix + "orientation.azimuth". Its default is 0.0 and its
 * bounds are ±Double.MAX_VALUE, so any azimuth is accepted. createAngleControl has to run before
 * buildLayout, which places the control field into a grid and wraps it in a titled "Reference
 * Direction" section.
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

public class OrientationPanel extends JPanel {
  /**
   * Initialized before the constructor body runs, so createAngleControl already sees "orientation"
   * here.
   */
  private String HYPSOMETRIC_VALUE_PROVIDER_KEY = "orientation";

  private TLinAngleControlPanel azimuthControl = null;

  public OrientationPanel(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPrefix) {
    createAngleControl( aLucyEnv, aProperties, aPrefix );
    buildLayout();
  }

  private void createAngleControl(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPrefix) {
    azimuthControl = new AngleControlPanel(
        aLucyEnv,
        aProperties,
        HypsometryProperties.getAzimuthKey(aPrefix, HYPSOMETRIC_VALUE_PROVIDER_KEY),
        HypsometryProperties.getDefaultAzimuth( aProperties, HYPSOMETRIC_VALUE_PROVIDER_KEY),
        HypsometryUi.AZIMUTH_LABEL,
        TLinAngleControl.Type.YAW,
        - Double.MAX_VALUE,
        Double.MAX_VALUE );
  }

  private void buildLayout() {
    javax.swing.JPanel light_direction = new javax.swing.JPanel( new java.awt.GridBagLayout() );
    // weighty 1 with BOTH fill lets the control stretch vertically, while weightx 0 keeps its
    // width at preferred size.
    java.awt.GridBagConstraints light_direction_gbc = new java.awt.GridBagConstraints( 0, 0, 1, 1, 0, 1, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets( 0, 5, 0, 0 ), 0, 0 );
    light_direction.add( azimuthControl, light_direction_gbc );
    light_direction_gbc.gridx++;
    light_direction_gbc.weightx = 1.0f;
    light_direction.add( javax.swing.Box.createHorizontalGlue(), light_direction_gbc );

    javax.swing.JPanel light_direction_fixed_width = new javax.swing.JPanel( new java.awt.BorderLayout() );
    // Placing the grid at WEST keeps it at its preferred width rather than spreading across the
    // titled section.
    light_direction_fixed_width.add( light_direction, java.awt.BorderLayout.WEST );

    javax.swing.JPanel light_direction_titled = new javax.swing.JPanel( new java.awt.BorderLayout() );
    light_direction_titled.add( TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel( HypsometryUi.REFERENCE_DIRECTION_LABEL, light_direction_fixed_width ), java.awt.BorderLayout.NORTH );

    javax.swing.JPanel combined_panel = new javax.swing.JPanel();
    combined_panel.setLayout(new javax.swing.BoxLayout(combined_panel, javax.swing.BoxLayout.Y_AXIS));

    combined_panel.add( light_direction_titled );

    setLayout( new java.awt.BorderLayout() );
    // NORTH keeps the stacked content at the top at its preferred height when this panel is
    // taller.
    add( combined_panel, BorderLayout.NORTH );
  }
}
