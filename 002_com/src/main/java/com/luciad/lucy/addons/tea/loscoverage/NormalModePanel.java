/*
 * Builds the settings panel for the normal propagation function. It holds a single altitude mode
 * combo box, bound to the normal function's altitude mode preference and laid out as label, spacer
 * and editor. Vertical glue below the row keeps it at the top.
 */
package com.luciad.lucy.addons.tea.loscoverage;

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

/**
 * Convenience class to display the GUI for the normal propagation function.
 */
class NormalModePanel extends JPanel {

  /**
   * Function name used in the key, giving prefix + "normal.altitudeMode".
   */
  private String defaultMode = "normal";

  private ObjectComboBox modeSelector = null;

  public NormalModePanel(ILcyLucyEnv aEnv, ALcyProperties aProperties, String aPrefix) {
    createFields(aEnv, aProperties, aPrefix);
    layoutComponents();
  }

  private void createFields(ILcyLucyEnv aEnv, ALcyProperties aProperties, String aPrefix) {
    // Offers the ground-and-sea modes and shows ABOVE_GROUND_LEVEL when no mode is stored.
    modeSelector = new AltitudeModeField(aProperties, AltitudeModeField.GROUND_AND_SEA_MODES,
                                         PropagationKeys.altitudeModeKey(aPrefix, defaultMode),
                                         PropagationKeys.getDefaultAltitudeMode());
  }

  private void layoutComponents() {
    GridBagConstraints con = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
    setLayout(new GridBagLayout());
    con.gridx = 0;
    add(new JLabel(PropagationPanelFactory.ALTITUDE_MODE_LABEL), con);
    con.gridx++;
    add(Box.createHorizontalStrut(5), con);
    con.gridx++;
    con.weightx = 1;
    add(modeSelector, con);
    con.weightx = 0;
    con.gridy++;
    con.gridx = 0;
    // The glue row takes all extra vertical space; weighty and fill are restored afterwards, so
    // any row added later would not stretch.
    con.weighty = 1;
    con.fill = GridBagConstraints.BOTH;
    add(Box.createVerticalGlue(), con);
    con.fill = GridBagConstraints.HORIZONTAL;
    con.weighty = 0;
    con.gridy++;
  }
}
