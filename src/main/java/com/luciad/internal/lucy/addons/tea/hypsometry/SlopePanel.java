/*
 * Builds the settings panel for the "slope" value provider: an azimuth control of type YAW and an
 * inclination control of type PITCH laid out in one row under a "Reference Direction" title.
 * Values are read and written under keys such as prefix + "slope.azimuth" and prefix +
 * "slope.inclination". The constructor creates both controls before buildLayout because the layout
 * adds the fields as they are at that point.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.addons.tea.AngleControlPanel;
import com.luciad.internal.lucy.gui.anglecontrol.TLinAngleControl;
import com.luciad.internal.lucy.gui.anglecontrol.TLinAngleControlPanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class SlopePanel extends JPanel {
  /**
   * Set by its initializer before the constructor body runs, so the key parts are available to
   * createAngleControls.
   */
  private String HYPSOMETRIC_VALUE_PROVIDER_KEY = "slope";

  private TLinAngleControlPanel azimuthControl = null;
  private TLinAngleControlPanel inclinationControl = null;

  public SlopePanel(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPrefix) {
    createAngleControls( aLucyEnv, aProperties, aPrefix );
    buildLayout();
  }

  private void createAngleControls(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPrefix) {
    // Azimuth default is 0.0; bounds of ±Double.MAX_VALUE leave the value effectively unbounded.
    azimuthControl = new AngleControlPanel( 
        aLucyEnv, 
        aProperties, 
        HypsometryProperties.getAzimuthKey( aPrefix, HYPSOMETRIC_VALUE_PROVIDER_KEY ),
        HypsometryProperties.getDefaultAzimuth( aProperties, HYPSOMETRIC_VALUE_PROVIDER_KEY ), 
        HypsometryUi.AZIMUTH_LABEL, 
        TLinAngleControl.Type.YAW,
        - Double.MAX_VALUE,
        Double.MAX_VALUE );
    
    // For "slope" the default inclination is 45.0, the one key for which getDefaultInclination
    // does not return 90.0; the range is 0.0 to 90.0.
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
    JPanel light_direction = new JPanel( new GridBagLayout() );

    GridBagConstraints light_direction_gbc = new GridBagConstraints( 0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 5, 0, 0 ), 0, 0 );
    light_direction.add( azimuthControl, light_direction_gbc );
    light_direction_gbc.gridx++;
    // A fixed 10-pixel gap separates the two controls; the shared insets also add 5 pixels on the
    // left of each cell.
    light_direction.add( Box.createHorizontalStrut( 10 ), light_direction_gbc );
    light_direction_gbc.gridx++;
    light_direction.add( inclinationControl, light_direction_gbc );
    light_direction_gbc.gridx++;
    // Only the trailing glue takes extra width, so the controls stay at their preferred widths on
    // the left.
    light_direction_gbc.weightx = 1.0f;
    light_direction.add( Box.createHorizontalGlue(), light_direction_gbc );

    JPanel light_direction_fixed_width = new JPanel( new BorderLayout() );
    light_direction_fixed_width.add( light_direction, BorderLayout.WEST );

    JPanel light_direction_titled = new JPanel( new BorderLayout() );
    light_direction_titled.add( TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel( HypsometryUi.REFERENCE_DIRECTION_LABEL, light_direction_fixed_width ), BorderLayout.NORTH );

    JPanel combined_panel = new JPanel();
    combined_panel.setLayout(new BoxLayout(combined_panel, BoxLayout.Y_AXIS));

    combined_panel.add( light_direction_titled );

    setLayout( new BorderLayout() );
    add( combined_panel, BorderLayout.NORTH );
  }
}
