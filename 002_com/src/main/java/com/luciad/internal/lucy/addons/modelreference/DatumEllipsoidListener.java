/*
 * Copies an ellipsoid chosen in the panel's ellipsoid selector onto the datum the panel is
 * editing. The event is used only if the panel holds an object, the property name is
 * "selectedElement" (case ignored) and the new value is an Ellipsoid.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.geodesy.ConfigurableGeodeticDatum;
import com.luciad.geodesy.Ellipsoid;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Ellipsoid listener.
 */
class DatumEllipsoidListener implements PropertyChangeListener {

  final GeodeticDatumPanel panel;

  DatumEllipsoidListener(GeodeticDatumPanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    Object object = panel.getObject();

    if (object != null && evt != null && evt.getNewValue() instanceof Ellipsoid &&
        "selectedElement".equalsIgnoreCase(evt.getPropertyName())) {
      // ConfigurableGeodeticDatum is checked before EditableGeodeticDatum. Any other object type
      // is left unchanged.
      if (object instanceof ConfigurableGeodeticDatum) {
        ((ConfigurableGeodeticDatum) panel.getObject()).setEllipsoid((Ellipsoid) evt.getNewValue());
      } else if (object instanceof EditableGeodeticDatum) {
        ((EditableGeodeticDatum) panel.getObject()).setEllipsoid((Ellipsoid) evt.getNewValue());
      }
    }
  }
}
