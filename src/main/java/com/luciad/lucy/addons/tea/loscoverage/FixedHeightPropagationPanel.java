/*
 * Builds a two-row form for the fixed-height propagation function: a text field for the height,
 * then a combo box for the altitude mode that height is measured in. Each editor gets the shared
 * properties and a key made from the caller's prefix plus "fixedHeight". Defaults come from
 * PropagationProperties. The constructor creates the editors before laying them out, because
 * layoutComponents adds the fields and would otherwise add null.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.AltitudeFormatProperty;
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
import javax.swing.JTextField;

/**
 * <p>Panel for changing the properties of the <b>Fixed Height</b> propagation function type of a LOS coverage.</p>
 */
class FixedHeightPropagationPanel extends JPanel {

  /**
   * Key segment placed between the prefix and the property suffix. For example, prefix "p." gives
   * "p.fixedHeight.fixedHeight" and "p.fixedHeight.fixedHeightMode".
   */
  private String PROPAGATION_FUNCTION_KEY = "fixedHeight";
  private JTextField fixedHeightField = null;
  private ChoiceProperty fixedHeightModeBox = null;

  public FixedHeightPropagationPanel(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPrefix) {
    initComponents(aLucyEnv, aProperties, aPrefix);
    layoutComponents();
  }

  private void initComponents(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPrefix) {
    // The fallback value is getDefaultFixedHeight, which is 2000.
    fixedHeightField = new AltitudeFormatProperty(
            aLucyEnv,
            aProperties,
            PropagationProperties.getFixedHeightKey(aPrefix, PROPAGATION_FUNCTION_KEY),
            PropagationProperties.getDefaultFixedHeight()
    );
    // Only baseAltitudeModes are offered, with AMSL as the fallback mode.
    fixedHeightModeBox = new AltitudeModeComboBox(
            aProperties,
            AltitudeModeComboBox.baseAltitudeModes,
            PropagationProperties.getFixedHeightModeKey(aPrefix, PROPAGATION_FUNCTION_KEY),
            PropagationProperties.getDefaultFixedHeightMode()
    );
  }

  private void layoutComponents() {
    // One constraints object is reused for every cell; GridBagLayout copies the constraints on
    // each add, so later changes don't affect cells already added.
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

    // Build row with fixed height settings
    gbc.gridx = 0;
    add(new JLabel(PropagationPanels.FIXED_HEIGHT_LABEL), gbc);
    gbc.gridx++;
    // Column 1 holds a 5-pixel gap between label and editor.
    add(Box.createHorizontalStrut(5), gbc);
    gbc.gridx++;
    // Only the editor column takes extra width, so the label and strut keep their preferred size.
    gbc.weightx = 1.0;
    add(fixedHeightField, gbc);

    // Build spacer row
    gbc.weightx = 0.0;
    gbc.gridy++;
    gbc.gridx = 0;
    // The spacer row's 5-pixel strut separates the height row from the mode row.
    add(Box.createVerticalStrut(5), gbc);

    // Build row with fixed height mode settings
    gbc.gridy++;
    gbc.gridx = 0;
    add(new JLabel(PropagationPanels.FIXED_HEIGHT_MODE_LABEL), gbc);
    gbc.gridx++;
    add(Box.createHorizontalStrut(5), gbc);
    gbc.gridx++;
    gbc.weightx = 1.0;
    add(fixedHeightModeBox, gbc);
    // Weight is reset so any cell added later would not stretch.
    gbc.weightx = 0.0;

    // Advances past the last row; nothing is added after this.
    gbc.gridy++;
  }
}
