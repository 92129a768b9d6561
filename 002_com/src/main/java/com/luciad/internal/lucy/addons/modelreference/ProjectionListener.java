package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.projection.ILcdProjection;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * <p>Hears changes made in the projection panel.</p>
 */
class ProjectionListener implements PropertyChangeListener {
    final GridReferenceCustomizer owner;

    /**
     * Creates a new listener for the specified <code>GridReferenceCustomizer</code>.
     *
     * @param  aOwner the <code>GridReferenceCustomizer</code>.
     */
    ProjectionListener(GridReferenceCustomizer aOwner) {
        // Only keeps the owner; nothing is registered here.
        owner = aOwner;

    }

    /**
     * Called when a property is changed. Updates the referenced grid reference.
     * @param evt The event that lays out the changes.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Only selection changes matter; other selector properties are ignored.
        if ("selectedElement".equalsIgnoreCase(evt.getPropertyName())) {
            // Skipped while no reference is edited or the selection is cleared, so setObject(null)
            // never writes null.
            if (owner.gridReference != null &&
                owner.projectionPanel.getSelectedElement() != null) {
                ILcdProjection lOldValue = owner.gridReference.getProjection();
                owner.gridReference.setProjection((ILcdProjection) owner.projectionPanel.getSelectedElement());
                // The old value is taken before the set, so the fired event carries the real
                // before and after projections.
                owner.firePropertyChange("Projection", lOldValue, owner.gridReference.getProjection());
            }
        }
    }
}
