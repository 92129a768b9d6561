/*
 * Writes an edited bulge from a BulgeArcPanel into its arc and flags pending changes, doing
 * nothing while the panel is not listening; unlike the point listeners, it fires no event.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class BulgeListener implements PropertyChangeListener {
    final BulgeArcPanel owner;

    BulgeListener( BulgeArcPanel bulgeArcPanel ) {
        owner = bulgeArcPanel;
    }
    /** {@inheritDoc} */
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
        if (owner.listening) {
            Number newBulge = (Number) evt.getNewValue();
            owner.getCurve().setBulge(newBulge.doubleValue());
            owner.setChangesPending(true);
        }
    }
}
