/*
 * Builds a form with the altitude mode combo box for the normal propagation function, bound to the
 * key prefix + "normal.altitudeMode". ABOVE_GROUND_LEVEL is the fallback. A glue row below takes
 * all extra height, so the editor stays at the top. Components are created before layout, since
 * layout adds them.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.AltitudeModeComboBox;
import com.luciad.internal.lucy.addons.tea.ChoiceProperty;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <p>Panel for changing the altitude mode of the <b>Normal Propagation</b> propagation function type of a LOS coverage.</p>
 */
class NormalPropagationPanel extends JPanel {

  /**
   * Key segment; prefix "p." gives the key "p.normal.altitudeMode".
   */
  private String PROPAGATION_FUNCTION_KEY = "normal";
  private ChoiceProperty altitudeModeBox = null;

  public NormalPropagationPanel(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPrefix) {
    initComponents(aLucyEnv, aProperties, aPrefix);
    layoutComponents();
  }

  private void initComponents(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPrefix) {
    // This key is the same one LOSCoverageStyleBackEnd reads and watches to choose the color map.
    altitudeModeBox = new AltitudeModeComboBox(
            aProperties,
            AltitudeModeComboBox.baseAltitudeModes,
            PropagationProperties.getAltitudeModeKey(aPrefix, PROPAGATION_FUNCTION_KEY),
            PropagationProperties.getDefaultAltitudeMode()
    );
  }

  private void layoutComponents() {
    // A single constraints object is reused and edited between adds; each add copies it.
    GridBagConstraints gbc = new GridBagConstraints(
            0, 0,
            1, 1,
            0.0, 0.0,
            GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0),
            0, 0
    );

    setLayout(new GridBagLayout());

    // Build row with altitude mode
    gbc.gridx = 0;
    add(new JLabel(PropagationPanels.ALTITUDE_MODE_LABEL), gbc);
    gbc.gridx++;
    // A 5-pixel gap separates the label from the combo box.
    add(Box.createHorizontalStrut(5), gbc);
    gbc.gridx++;
    // Only the combo box column stretches horizontally.
    gbc.weightx = 1.0;
    add(altitudeModeBox, gbc);
    gbc.weightx = 0.0;

    // Build row with vertical glue
    gbc.gridy++;
    gbc.gridx = 0;
    // Weighty 1 on the glue row absorbs the spare height. Without it, GridBagLayout would center
    // the editor row vertically.
    gbc.weighty = 1.0;
    gbc.fill = GridBagConstraints.BOTH;
    add(Box.createVerticalGlue(), gbc);
    // Fill and weight are restored so later cells are unaffected.
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weighty = 0.0;

    // Moves past the glue row; nothing is added afterwards.
    gbc.gridy++;
  }

}
