/*
 * Switches the two altitude fields when the unit combo box changes. Choosing N/A disables and
 * empties them. Any other unit enables them and refills them with the altitudes the dialog was
 * opened with, which discards typed edits.
 */
package com.luciad.format.pol;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Item listener for updating the elevation units in the POL feature dialog.
 *
 */
class UnitItemListener implements ItemListener
{
  final JComboBox unitComboBox;
  final JTextField minAltField;
  final JTextField maxAltField;
  /**
   * These are stored exactly as given to the dialog, so a "0.0" altitude comes back as "0.0" after
   * re-enabling, although the dialog first showed that field empty.
   */
  final String minAltitude;
  final String maxAltitude;
  final PolFeatureDialog owner;

  UnitItemListener(PolFeatureDialog aOwner,
                   JComboBox aUnitComboBox, JTextField aMinAltField, JTextField aMaxAltField,
                   String aMinAltitude, String aMaxAltitude)
  {
	  owner = aOwner;
    unitComboBox = aUnitComboBox;
    minAltField = aMinAltField;
    maxAltField = aMaxAltField;
    minAltitude = aMinAltitude;
    maxAltitude = aMaxAltitude;
  }

  public void itemStateChanged(ItemEvent arg0)
  {
    if (PolUnits.NOT_APPLICABLE.equalsIgnoreCase(unitComboBox.getSelectedItem().toString()))
    {
      minAltField.setEnabled(false);
      maxAltField.setEnabled(false);
      minAltField.setText("");
      maxAltField.setText("");
    }
    else
    {
      minAltField.setEnabled(true);
      maxAltField.setEnabled(true);
      minAltField.setText(minAltitude);
      maxAltField.setText(maxAltitude);
    }    
  }

}
