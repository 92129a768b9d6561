/*
 * Builds the settings panel for the fixed-height propagation function: a text field for the height
 * and a combo box for the height's altitude mode, each bound to its own preference key under the
 * given prefix. The fields are created first and then laid out in two rows of label, spacer and
 * stretching editor, separated by a strut row.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.AltitudeFormatField;
import com.luciad.internal.lucy.addons.tea.AltitudeModeField;
import com.luciad.internal.lucy.addons.tea.ObjectComboBox;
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
 * Convenience class to display the GUI for the fixed height propagation function.
 */
class FixedHeightPanel extends JPanel {

  /**
   * Function name used to build the keys, so the height is stored under prefix +
   * "fixedHeight.fixedHeight".
   */
  private String defaultMode = "fixedHeight";

  private JTextField heightField = null;
  private ObjectComboBox modeSelector = null;

  public FixedHeightPanel(ILcyLucyEnv aEnv, ALcyProperties aProperties, String aPrefix) {
    createFields(aEnv, aProperties, aPrefix);
    layoutComponents();
  }

  private void createFields(ILcyLucyEnv aEnv, ALcyProperties aProperties, String aPrefix) {
    // Shows 2000.0 when no height is stored under the key.
    heightField = new AltitudeFormatField(aEnv, aProperties,
                                          PropagationKeys.fixedHeightKey(aPrefix, defaultMode),
                                          PropagationKeys.getDefaultFixedHeight());
    // Offers only the ground-and-sea modes and defaults to AMSL, not to the ABOVE_GROUND_LEVEL
    // default used by the other panels.
    modeSelector = new AltitudeModeField(aProperties, AltitudeModeField.GROUND_AND_SEA_MODES,
                                         PropagationKeys.fixedHeightModeKey(aPrefix, defaultMode),
                                         PropagationKeys.getDefaultFixedHeightMode());
  }

  private void layoutComponents() {
    // One constraints object is reused for every add. gridx, gridy and weightx are reset before
    // each call, so only the editor column takes extra width.
    GridBagConstraints con = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
    setLayout(new GridBagLayout());

    // Fixed height.
    con.gridx = 0;
    add(new JLabel(PropagationPanelFactory.FIXED_HEIGHT_LABEL), con);
    con.gridx++;
    add(Box.createHorizontalStrut(5), con);
    con.gridx++;
    con.weightx = 1;
    add(heightField, con);

    // Fixed height mode.
    con.weightx = 0;
    con.gridy++;
    con.gridx = 0;
    // An empty row holding a 5 pixel strut separates the two settings.
    add(Box.createVerticalStrut(5), con);
    con.gridy++;
    con.gridx = 0;
    add(new JLabel(PropagationPanelFactory.FIXED_HEIGHT_MODE_LABEL), con);
    con.gridx++;
    add(Box.createHorizontalStrut(5), con);
    con.gridx++;
    con.weightx = 1;
    add(modeSelector, con);

    con.weightx = 0;
    con.gridy++;
  }
}
