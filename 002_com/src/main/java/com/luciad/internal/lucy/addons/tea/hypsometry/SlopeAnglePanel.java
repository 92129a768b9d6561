/*
 * Builds the content panel for the slope angle style, code 102 in HypsometryPanelFactory. It holds
 * an azimuth control and an inclination control side by side, each bound to a property key derived
 * from the caller's prefix and "slopeAngle", shown at the top under the reference direction label.
 * The controls are created before the layout, because the layout adds both of them.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.addons.tea.PropertyAngleControl;
import com.luciad.internal.lucy.gui.anglecontrol.AngleInputPanel;
import com.luciad.internal.lucy.gui.anglecontrol.ControlType;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.LabeledPanels;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Panel for slope angle feature appearance gui
 */
public class SlopeAnglePanel
    extends JPanel {
  /**
   * Suffix that HypsometryKeys joins with the caller's prefix to build the azimuth and inclination
   * keys and to look up their defaults.
   */
  private String propertyKey = "slopeAngle";

  private AngleInputPanel slopeControl = null;
  private AngleInputPanel slopeInclinationControl = null;


  public SlopeAnglePanel(final ILcyLucyEnv aEnv, final ALcyProperties aProperties, String aPropertiesPrefix) {
    initControls(aEnv, aProperties, aPropertiesPrefix);
    buildLayout();
  }

  private void initControls(final ILcyLucyEnv aEnv, final ALcyProperties aProperties, String aPropertiesPrefix) {
    // The yaw azimuth runs from -Double.MAX_VALUE to +Double.MAX_VALUE, so it is effectively
    // unbounded.
    slopeControl = new PropertyAngleControl(
        aEnv,
        aProperties,
        HypsometryKeys.azimuthKey(aPropertiesPrefix, propertyKey),
        HypsometryKeys.defaultAzimuth(aProperties, propertyKey),
        HypsometryPanelFactory.azimuthLabel,
        ControlType.YAW,
        -Double.MAX_VALUE,
        +Double.MAX_VALUE);

    // Unlike the azimuth, the inclination is a pitch control bounded from 0 through 90.
    slopeInclinationControl = new PropertyAngleControl(
        aEnv,
        aProperties,
        HypsometryKeys.inclinationKey(aPropertiesPrefix, propertyKey),
        HypsometryKeys.defaultInclination(aProperties, propertyKey),
        HypsometryPanelFactory.inclinationLabel,
        ControlType.PITCH,
        0,
        90);
  }

  private void buildLayout() {
    final JPanel slopePanel = new JPanel(new GridBagLayout());
    // One constraints object is reused for every column. Gridx moves right after each add, while
    // weight x stays 0 until the glue, so the azimuth control, the 10-pixel strut and the
    // inclination control keep their preferred widths. The glue in the fourth column takes the
    // spare space.
    final GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0);

    slopePanel.add(slopeControl, gbc);
    gbc.gridx++;
    slopePanel.add(Box.createHorizontalStrut(10), gbc);
    gbc.gridx++;
    slopePanel.add(slopeInclinationControl, gbc);

    gbc.gridx++;
    gbc.weightx = 1;
    slopePanel.add(Box.createHorizontalGlue(), gbc);

    JPanel dirPanel = new JPanel(new BorderLayout());
    dirPanel.add(slopePanel, BorderLayout.WEST);

    JPanel labeledPanels = new JPanel(new BorderLayout());
    labeledPanels.add(LabeledPanels.getInstance().createLabeledPanel(HypsometryPanelFactory.referenceDirectionLabel, dirPanel), BorderLayout.NORTH);

    JPanel contentPanel = new JPanel();
    contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
    contentPanel.add(labeledPanels);

    setLayout(new BorderLayout());
    add(contentPanel, BorderLayout.NORTH);
  }

}
