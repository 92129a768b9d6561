package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.geodesy.ILcdGeodeticDatum;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * <p>Hears changes made in the geodetic datum panel.</p>
 */
class GeodeticDatumListener implements PropertyChangeListener {

    /**
     * Package-visible so the owner's fields can be read directly.
     */
    final GridReferenceCustomizer owner;

    /**
     * Creates a new listener for the specified <code>GridReferenceCustomizer</code>.
     *
     * @param  aOwner the {@code GridReferenceCustomizer}.
     */
    GeodeticDatumListener(GridReferenceCustomizer aOwner) {
        owner = aOwner;
    }

    /**
     * Called when a property is changed. Updates the referenced grid reference.
     *
     * @param evt The event that lays out the changes.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // The name is compared ignoring case, and every other property is ignored.
        if ("selectedElement".equalsIgnoreCase(evt.getPropertyName())) {
            // A null selection is never written, so clearing the selector leaves the reference's
            // datum unchanged.
            if (owner.gridReference != null &&
                owner.geodeticDatumPanel.getSelectedElement() != null) {
                ILcdGeodeticDatum lOldValue = owner.gridReference.getGeodeticDatum();
                owner.gridReference.setGeodeticDatum((ILcdGeodeticDatum) owner.geodeticDatumPanel.getSelectedElement());
                // The new value is read back from the reference, so listeners see what the
                // reference actually stored.
                owner.firePropertyChange("GeodeticDatum", lOldValue, owner.gridReference.getGeodeticDatum());
            }
        }
    }
}
