/*
 * Applies a geodetic datum chosen in the customizer's datum editor to the edited reference, then
 * reports the change through the customizer with the old and new datum.
 */
package com.luciad.reference;

import com.luciad.geodesy.GeodeticDatum;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class DatumChangeListener implements PropertyChangeListener {

  final GridReferenceCustomizer customizer;

  DatumChangeListener(GridReferenceCustomizer aCustomizer) {
    customizer = aCustomizer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Read before the set so the event can carry the replaced datum.
    GeodeticDatum old = customizer.reference.getGeodeticDatum();
    customizer.reference.setGeodeticDatum((GeodeticDatum) customizer.datumEditor.getValue());
    customizer.fireReferenceChange("GeodeticDatum", old, customizer.reference.getGeodeticDatum());
  }
}
