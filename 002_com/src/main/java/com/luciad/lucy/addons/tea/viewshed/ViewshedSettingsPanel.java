/*
 * Builds a Swing form with six labelled viewshed fields: eye point, altitude type, start and arc
 * angle, and minimum and maximum vertical angle. The fields are created unbound and laid out in a
 * grid. Each field is then attached to a ViewshedPropertyBinder, which reads the group stored
 * under the preference key and sets the field's property name to type + group + "." + field name.
 * A listener updates that name whenever the stored group changes.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.AzimuthField;
import com.luciad.internal.lucy.addons.tea.ObjectComboBox;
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
 * Property panel for the parameters of the viewshed.
 */
class ViewshedSettingsPanel extends JPanel {


  /**
   * A ViewshedEyePointEditor, which is editable only while its value is an editable 2D point.
   */
  private PropertyTextField eyePointField;
  private ObjectComboBox altitudeTypeField;
  private PropertyTextField startAngleField;
  private PropertyTextField arcAngleField;
  private PropertyTextField minVerticalAngleField;
  private PropertyTextField maxVerticalAngleField;

  public ViewshedSettingsPanel(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPropertyName, String aPreferencePrefix) {
    initComponents(aLucyEnv, aProperties, aPropertyName, aPreferencePrefix);
  }

  private void initComponents(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, final String aPropertyName, final String aPreferencePrefix) {
    // Every field starts with a null property name; it edits nothing bound until its binder below
    // sets a name.
    eyePointField = new ViewshedEyePointEditor(this, aLucyEnv, aProperties, null, ViewshedDefaults.getDefaultEyePoint(aProperties));
    altitudeTypeField = new ViewshedTypeOption(aProperties, null, ViewshedDefaults.getDefaultAltitudeType(aProperties));
    startAngleField = new AzimuthField(aLucyEnv, aProperties, null, ViewshedDefaults.getDefaultStartAngle(aProperties));
    arcAngleField = new AzimuthField(aLucyEnv, aProperties, null, ViewshedDefaults.getDefaultArcAngle(aProperties));
    minVerticalAngleField = new AzimuthField(aLucyEnv, aProperties, null, ViewshedDefaults.getDefaultMinVerticalAngle(aProperties));
    maxVerticalAngleField = new AzimuthField(aLucyEnv, aProperties, null, ViewshedDefaults.getDefaultMaxVerticalAngle(aProperties));
    // Layout uses only the created fields, so it can run before the binders attach the property
    // names.
    layoutComponents();

    // Unlike the other fields, the eye point uses aPreferencePrefix as its type as well as its
    // preference. With group "g1" stored, its name becomes aPreferencePrefix + "g1.eyePoint",
    // while the start angle gets aPropertyName + "g1.startAngle". When no group is stored, every
    // name is null.
    new ViewshedPropertyBinder(eyePointField, aProperties, aPreferencePrefix, aPreferencePrefix, "eyePoint");
    new ViewshedPropertyBinder(altitudeTypeField, aProperties, aPreferencePrefix, aPropertyName, "altitudeType");
    new ViewshedPropertyBinder(startAngleField, aProperties, aPreferencePrefix, aPropertyName, "startAngle");
    new ViewshedPropertyBinder(arcAngleField, aProperties, aPreferencePrefix, aPropertyName, "arcAngle");
    new ViewshedPropertyBinder(minVerticalAngleField, aProperties, aPreferencePrefix, aPropertyName, "minVerticalAngle");
    new ViewshedPropertyBinder(maxVerticalAngleField, aProperties, aPreferencePrefix, aPropertyName, "maxVerticalAngle");
  }

  private void layoutComponents() {
    // One constraints object is reused and mutated for every cell, so weightx must be reset after
    // each field or the next label would stretch too.
    GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);

    // Layout
    setLayout(new GridBagLayout());

    constraints.gridx = 0;
    // Each row puts the label at gridx 0, a 5-pixel strut at gridx 1 and the field at gridx 2.
    // Only the field has weightx 1, so only the field column absorbs extra width.
    add(new JLabel(Language.getString("Location")), constraints);
    constraints.gridx++;
    add(Box.createHorizontalStrut(5), constraints);
    constraints.gridx++;
    constraints.weightx = 1;
    add(eyePointField, constraints);
    constraints.weightx = 0;

    // Spacer rows sit between field rows and reuse gridx 2 from the field just added. Field rows
    // land on gridy 0, 2, 4, 6, 8 and 10, and the spacers on the odd rows.
    constraints.gridy++;
    add(Box.createVerticalStrut(5), constraints);

    constraints.gridy++;
    // gridx must return to 0 for each new row, because the spacer left it at 2.
    constraints.gridx = 0;
    add(new JLabel(Language.getString("Altitude Type")), constraints);
    constraints.gridx++;
    add(Box.createHorizontalStrut(5), constraints);
    constraints.gridx++;
    constraints.weightx = 1;
    add(altitudeTypeField, constraints);
    constraints.weightx = 0;

    constraints.gridy++;
    add(Box.createVerticalStrut(5), constraints);

    constraints.gridy++;
    constraints.gridx = 0;
    add(new JLabel(Language.getString("Start angle")), constraints);
    constraints.gridx++;
    add(Box.createHorizontalStrut(5), constraints);
    constraints.gridx++;
    constraints.weightx = 1;
    add(startAngleField, constraints);
    constraints.weightx = 0;

    constraints.gridy++;
    add(Box.createVerticalStrut(5), constraints);

    constraints.gridy++;
    constraints.gridx = 0;
    add(new JLabel(Language.getString("Arc angle")), constraints);
    constraints.gridx++;
    add(Box.createHorizontalStrut(5), constraints);
    constraints.gridx++;
    constraints.weightx = 1;
    add(arcAngleField, constraints);
    constraints.weightx = 0;

    constraints.gridy++;
    add(Box.createVerticalStrut(5), constraints);

    constraints.gridy++;
    constraints.gridx = 0;
    add(new JLabel(Language.getString("Min vertical angle")), constraints);
    constraints.gridx++;
    add(Box.createHorizontalStrut(5), constraints);
    constraints.gridx++;
    constraints.weightx = 1;
    add(minVerticalAngleField, constraints);
    constraints.weightx = 0;

    constraints.gridy++;
    add(Box.createVerticalStrut(5), constraints);

    constraints.gridy++;
    constraints.gridx = 0;
    add(new JLabel(Language.getString("Max vertical angle")), constraints);
    constraints.gridx++;
    add(Box.createHorizontalStrut(5), constraints);
    constraints.gridx++;
    constraints.weightx = 1;
    add(maxVerticalAngleField, constraints);
    constraints.weightx = 0;

    constraints.gridy++;
  }
}
