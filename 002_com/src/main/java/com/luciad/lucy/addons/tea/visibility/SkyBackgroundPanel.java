/*
 * Shows one labelled row with a numeric field bound to the sky-distance property of the
 * "skyBackground" function under the given prefix, defaulting to getDefaultSkyDistance(), which is
 * 0.0. The field is built before the layout because initLayout adds it to the panel.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.internal.lucy.addons.tea.DoublePropertyField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel to configure functions for the 'sky'
 * branch of the visibility layer related
 * calculations.
 */
class SkyBackgroundPanel extends JPanel {
  private String functionName = "skyBackground";
  private JTextField distanceField = null;

  public SkyBackgroundPanel( ILcyLucyEnv env, ALcyProperties aProperties, String aPropertyPrefix ) {
    buildDistanceField( env, aProperties, aPropertyPrefix );

    initLayout();
  }

  private void buildDistanceField( ILcyLucyEnv env, ALcyProperties aProperties, String aPropertyPrefix ) {
    // With prefix "p." the key becomes "p.skyBackground.skyDistance", as composed by
    // VisibilityProperties.skyDistanceKey.
    distanceField = new DoublePropertyField( env, aProperties,
                                            VisibilityProperties.skyDistanceKey( aPropertyPrefix, functionName ),
                                            VisibilityProperties.getDefaultSkyDistance() );
  }

  private void initLayout() {
    GridBagConstraints gbc = new GridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                                                     GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 );

    setLayout( new GridBagLayout() );

    gbc.gridx = 0;
    add( new JLabel( PanelFactory.SKY_DISTANCE_LABEL ), gbc );
    gbc.gridx++;
    add( Box.createHorizontalStrut( 5 ), gbc );
    gbc.gridx++;
    // Only the field gets horizontal weight, so extra width goes to it while the label and the
    // 5-pixel gap keep their preferred size.
    gbc.weightx = 1;
    add( distanceField, gbc );
    gbc.weightx = 0;
    gbc.gridy++;
  }
}
