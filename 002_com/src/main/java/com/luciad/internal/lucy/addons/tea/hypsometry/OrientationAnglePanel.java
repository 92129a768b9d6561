/*
 * Builds the content panel for the orientation angle style, code 104 in HypsometryPanelFactory. It
 * holds a single azimuth control bound to a property key derived from the caller's prefix and
 * "orientationAngle", placed at the top left under the reference direction label. The constructor
 * must create the control before building the layout, because the layout adds it; in the other
 * order a null component would be added.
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
 * Panel for orientation angle feature appearance gui
 */
public class OrientationAnglePanel extends JPanel {
  /**
   * Suffix that HypsometryKeys combines with the caller's prefix to pick both the stored azimuth
   * key and its default value.
   */
  private String propertyKey = "orientationAngle";

  private AngleInputPanel orientationAngleControl = null;


  public OrientationAnglePanel(final ILcyLucyEnv aEnv, final ALcyProperties aProperties, String aPropertiesPrefix) {
    initControl(aEnv, aProperties, aPropertiesPrefix);
    buildLayout();
  }

  private void initControl(final ILcyLucyEnv aEnv, final ALcyProperties aProperties, String aPropertiesPrefix) {
    // The yaw control's bounds run from -Double.MAX_VALUE to +Double.MAX_VALUE, so the azimuth is
    // not clamped to any angle range here.
    orientationAngleControl = new PropertyAngleControl(
        aEnv,
        aProperties,
        HypsometryKeys.azimuthKey(aPropertiesPrefix, propertyKey),
        HypsometryKeys.defaultAzimuth(aProperties, propertyKey),
        HypsometryPanelFactory.azimuthLabel,
        ControlType.YAW,
        -Double.MAX_VALUE,
        +Double.MAX_VALUE);
  }

  private void buildLayout() {
    final JPanel anglePanel = new JPanel(new GridBagLayout());
    // Weight x of 0 keeps the control at its preferred width. The glue added in the next column
    // gets weight 1 and takes all spare width, which pushes the control to the left edge.
    final GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0);

    anglePanel.add(orientationAngleControl, gbc);

    gbc.gridx++;
    gbc.weightx = 1;
    anglePanel.add(Box.createHorizontalGlue(), gbc);

    JPanel dirPanel = new JPanel(new BorderLayout());
    dirPanel.add(anglePanel, BorderLayout.WEST);

    JPanel labeledPanels = new JPanel(new BorderLayout());
    labeledPanels.add(LabeledPanels.getInstance().createLabeledPanel(HypsometryPanelFactory.referenceDirectionLabel, dirPanel), BorderLayout.NORTH);

    JPanel contentPanel = new JPanel();
    contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
    contentPanel.add(labeledPanels);

    setLayout(new BorderLayout());
    add(contentPanel, BorderLayout.NORTH);
  }
}
