/*
 * Builds a Swing form for coverage settings in which the altitude and altitude mode rows are
 * always shown, while the location, angle and radius rows appear only when the Advanced pane is
 * expanded. The constructor creates every field with defaults from CoverageDefaults and then
 * creates the AdvancedPanel. That panel's setCollapsed clears this panel and calls layoutFields
 * with the new state, so each toggle rebuilds the whole grid. Each field is then tied to the
 * edited properties by a PropertyBinder, which derives the field's property name from the value
 * stored under a shared key and renames the field when that value changes.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.AltitudeFormatField;
import com.luciad.internal.lucy.addons.tea.AltitudeModeField;
import com.luciad.internal.lucy.addons.tea.AzimuthField;
import com.luciad.internal.lucy.addons.tea.DistanceField;
import com.luciad.internal.lucy.addons.tea.ObjectComboBox;
import com.luciad.internal.lucy.gui.TLinTitledCollapsiblePane;
import com.luciad.internal.lucy.gui.binding.PropertyTextField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Settings editor for LOS coverage settings.
 */
class CoverageSettingsPanel extends JPanel {

  /**
   * Pane whose collapse toggle drives layoutFields; every layout places it between the basic and
   * the advanced rows.
   */
  private TLinTitledCollapsiblePane advancedPanel;
  private PropertyTextField locationField;
  private PropertyTextField altitudeField;
  private ObjectComboBox altitudeModeField;
  private PropertyTextField startAngleField;
  private PropertyTextField arcAngleField;
  private PropertyTextField maxRadiusField;
  private PropertyTextField minVerticalAngleField;
  private PropertyTextField maxVerticalAngleField;

  /**
   * Creates a new copy of the settings panel.
   *
   * @param aContext    The current application context.
   * @param aProperties The set of properties being edited.
   * @param aKey        The shared settings key.
   * @param aPrmPrefix  The shared parameter prefix.
   */
  public CoverageSettingsPanel(ILcyLucyEnv aContext, ALcyProperties aProperties, String aKey, String aPrmPrefix) {
    createComponents(aContext, aProperties, aKey, aPrmPrefix);
  }

  /**
   * Fill the dialog field list.
   */
  private void createComponents(ILcyLucyEnv aContext, ALcyProperties aProperties, String aKey, String aPrmPrefix) {
    // Fields are built with a null name argument, and the PropertyBinder calls below assign their
    // property names. The location editor turns itself read-only whenever its value is not an
    // editable 2D point.
    locationField =
        new ShapeValueEditor(this, aContext, aProperties, null, CoverageDefaults.getDefaultLocation(aProperties));
    altitudeField = new AltitudeFormatField(aContext, aProperties, null, CoverageDefaults.getDefaultAltitude(aProperties));
    altitudeModeField = new AltitudeModeField(aProperties, null, CoverageDefaults.getDefaultAltitudeMode(aProperties));

    startAngleField = new AzimuthField(aContext, aProperties, null, CoverageDefaults.getDefaultStartAngle(aProperties));
    arcAngleField = new AzimuthField(aContext, aProperties, null, CoverageDefaults.getDefaultArcAngle(aProperties));
    maxRadiusField = new DistanceField(aContext, aProperties, null, CoverageDefaults.getDefaultMaxRadius(aProperties));
    minVerticalAngleField =
        new AzimuthField(aContext, aProperties, null, CoverageDefaults.getDefaultMinVerticalAngle(aProperties));
    maxVerticalAngleField =
        new AzimuthField(aContext, aProperties, null, CoverageDefaults.getDefaultMaxVerticalAngle(aProperties));

    advancedPanel = new AdvancedPanel(this, Language.getString("Advanced"));
    // Collapsing here performs the first layout, because AdvancedPanel.setCollapsed clears this
    // panel and calls layoutFields(true), which adds only the altitude, altitude mode and Advanced
    // rows.
    advancedPanel.setCollapsed(true);

    // bind the fields
    new PropertyBinder(locationField, aProperties, aPrmPrefix, aPrmPrefix, "location");
    // The third argument is the key whose value is watched and the fourth is the prefix. Location
    // passes aPrmPrefix for both, while these calls pass aPrmPrefix as key and aKey as prefix.
    // With key value v the name becomes prefix + v + ".altitude", or null if the key is unset.
    new PropertyBinder(altitudeField, aProperties, aPrmPrefix, aKey, "altitude");
    new PropertyBinder(altitudeModeField, aProperties, aPrmPrefix, aKey, "altitudeMode");
    new PropertyBinder(startAngleField, aProperties, aPrmPrefix, aKey, "startAngle");
    new PropertyBinder(arcAngleField, aProperties, aPrmPrefix, aKey, "arcAngle");
    new PropertyBinder(maxRadiusField, aProperties, aPrmPrefix, aKey, "maxRadius");
    new PropertyBinder(minVerticalAngleField, aProperties, aPrmPrefix, aKey, "minVerticalAngle");
    new PropertyBinder(maxVerticalAngleField, aProperties, aPrmPrefix, aKey, "maxVerticalAngle");
  }

  /**
   * Fills a GridBagLayout in column triples: a label at gridx 0, a 5 pixel strut at gridx 1, and
   * the field at gridx 2 with weightx 1 so that only the field column widens. Rows alternate with
   * 5 pixel vertical struts, so altitude lands at gridy 0 and altitude mode at gridy 2. The caller
   * must first remove earlier children, as AdvancedPanel.setCollapsed does, or the rows
   * accumulate.
   */
  final void layoutFields(boolean aExtState) {
    GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
    setLayout(new GridBagLayout());

    gbc.gridx = 0;
    add(new JLabel(Language.getString("Altitude")), gbc);
    ++gbc.gridx;
    add(Box.createHorizontalStrut(5), gbc);
    ++gbc.gridx;
    gbc.weightx = 1;
    add(altitudeField, gbc);
    // Resetting weightx keeps the next label and strut at their preferred widths.
    gbc.weightx = 0;

    ++gbc.gridy;
    add(Box.createVerticalStrut(5), gbc);
    ++gbc.gridy;
    gbc.gridx = 0;
    add(new JLabel(Language.getString("Altitude mode")), gbc);
    ++gbc.gridx;
    add(Box.createHorizontalStrut(5), gbc);
    ++gbc.gridx;
    gbc.weightx = 1;
    add(altitudeModeField, gbc);
    gbc.weightx = 0;

    ++gbc.gridy;
    gbc.gridx = 0;
    // REMAINDER lets the Advanced pane span all three columns at gridy 3, and gridwidth is
    // restored to 1 for the rows that follow.
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    add(advancedPanel, gbc);
    gbc.gridwidth = 1;

    ++gbc.gridy;
    // When collapsed, the advanced rows are not added at all rather than hidden, so the grid ends
    // after the Advanced pane.
    if (aExtState) {
      return;
    }

    // Expanded rows start at gridy 4 and end with the max vertical angle field at gridy 15.
    add(Box.createVerticalStrut(5), gbc);
    ++gbc.gridy;
    gbc.gridx = 0;
    add(new JLabel(Language.getString("Location")), gbc);
    ++gbc.gridx;
    add(Box.createHorizontalStrut(5), gbc);
    ++gbc.gridx;
    gbc.weightx = 1;
    add(locationField, gbc);
    gbc.weightx = 0;

    ++gbc.gridy;
    add(Box.createVerticalStrut(5), gbc);
    ++gbc.gridy;
    gbc.gridx = 0;
    add(new JLabel(Language.getString("Start angle")), gbc);
    ++gbc.gridx;
    add(Box.createHorizontalStrut(5), gbc);
    ++gbc.gridx;
    gbc.weightx = 1;
    add(startAngleField, gbc);
    gbc.weightx = 0;

    ++gbc.gridy;
    add(Box.createVerticalStrut(5), gbc);
    ++gbc.gridy;
    gbc.gridx = 0;
    add(new JLabel(Language.getString("Arc angle")), gbc);
    ++gbc.gridx;
    add(Box.createHorizontalStrut(5), gbc);
    ++gbc.gridx;
    gbc.weightx = 1;
    add(arcAngleField, gbc);
    gbc.weightx = 0;

    ++gbc.gridy;
    add(Box.createVerticalStrut(5), gbc);
    ++gbc.gridy;
    gbc.gridx = 0;
    add(new JLabel(Language.getString("Max radius")), gbc);
    ++gbc.gridx;
    add(Box.createHorizontalStrut(5), gbc);
    ++gbc.gridx;
    gbc.weightx = 1;
    add(maxRadiusField, gbc);
    gbc.weightx = 0;

    ++gbc.gridy;
    add(Box.createVerticalStrut(5), gbc);
    ++gbc.gridy;
    gbc.gridx = 0;
    add(new JLabel(Language.getString("Min vertical angle")), gbc);
    ++gbc.gridx;
    add(Box.createHorizontalStrut(5), gbc);
    ++gbc.gridx;
    gbc.weightx = 1;
    add(minVerticalAngleField, gbc);
    gbc.weightx = 0;

    ++gbc.gridy;
    add(Box.createVerticalStrut(5), gbc);
    ++gbc.gridy;
    gbc.gridx = 0;
    add(new JLabel(Language.getString("Max vertical angle")), gbc);
    ++gbc.gridx;
    add(Box.createHorizontalStrut(5), gbc);
    ++gbc.gridx;
    gbc.weightx = 1;
    add(maxVerticalAngleField, gbc);
    gbc.weightx = 0;

    ++gbc.gridy;
  }
}
