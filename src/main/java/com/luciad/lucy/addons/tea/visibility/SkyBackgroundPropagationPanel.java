package com.luciad.lucy.addons.tea.visibility;

import com.luciad.internal.lucy.addons.tea.DistanceFormatProperty;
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
 * User Interface panel for editing the properties of the sky background propagation function.
 */
class SkyBackgroundPropagationPanel extends JPanel {

  /**
   * This must equal the "skyBackground" function key. Otherwise the field reads and writes a sky
   * distance key that nothing else uses.
   */
  private String HYPSOMETRIC_VALUE_PROVIDER_KEY = "skyBackground";

  // complex components
  private JTextField skyDistanceField = null;

  /**
   * Constructor for this class.
   * @param aLucyEnv      The lucy environment.
   * @param aProperties   The lucy properties.
   * @param aPrefix       The common prefix keys have in the Lucy properties.
   */
  public SkyBackgroundPropagationPanel(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPrefix) {
    initComponents(aLucyEnv, aProperties, aPrefix);
    layoutComponents();
  }

  /**
   * Initializes the complex components in this panel. This method creates them, attaches model or
   * listeners to them and stores the results in the fields.
   * @param aLucyEnv      The lucy environment.
   * @param aProperties   The lucy properties.
   * @param aPrefix       The common prefix keys have in the Lucy properties.
   */
  private void initComponents(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPrefix) {
    // The distance of the sky layer.
    skyDistanceField = new DistanceFormatProperty(aLucyEnv,
                                            aProperties,
                                            PropagationProperties.getSkyDistanceKey(aPrefix, HYPSOMETRIC_VALUE_PROVIDER_KEY),
                                            PropagationProperties.getDefaultSkyDistance());
  }

  /**
   * Arranges the components in this panel
   */
  private void layoutComponents() {
    // The cell position is tracked so that more rows can be appended below this one.
    int x = 0;
    int y = 0;

    GridBagConstraints gbc = new GridBagConstraints(x, y, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
    setLayout(new GridBagLayout());

    gbc.gridx = x;
    add(new JLabel(PropagationPanelFactory.SKY_DISTANCE_LABEL), gbc);
    gbc.gridx++;
    add(Box.createHorizontalStrut(5), gbc);
    gbc.gridx++;
    // Only the value field takes extra width when the panel is resized.
    gbc.weightx = 1;
    add(skyDistanceField, gbc);
    gbc.weightx = 0;
    // Advancing the row has no effect yet, because no later row is added.
    gbc.gridy++;

  }

}
