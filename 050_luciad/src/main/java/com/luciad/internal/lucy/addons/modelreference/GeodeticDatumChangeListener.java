/*
 * Copies a datum picked in the customizer's datum selector into its grid reference. It then fires
 * the change from the customizer as a "GeodeticDatum" property event.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.geodesy.GeodeticDatum;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class GeodeticDatumChangeListener implements PropertyChangeListener {

  final GridReferenceCustomizer owner;

  GeodeticDatumChangeListener(GridReferenceCustomizer aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("selectedElement".equalsIgnoreCase(evt.getPropertyName())) {
      // Does nothing while no grid reference is set or the selection is empty, so an empty
      // selection never overwrites the reference's datum.
      if (owner.gridReference != null && owner.datumSelector.getSelectedElement() != null) {
        // Read before the set, so listeners receive both the old and the new datum.
        GeodeticDatum old = owner.gridReference.getGeodeticDatum();
        owner.gridReference.setGeodeticDatum((GeodeticDatum) owner.datumSelector.getSelectedElement());
        owner.firePropertyChange("GeodeticDatum", old, owner.gridReference.getGeodeticDatum());
      }
    }
  }
}
