/*
 * Relays property change events from a BeanEditorPanel's customizer or model to the listeners
 * registered on that panel, passing the same event object on; events are dropped while the panel
 * has no changeSupport yet.
 */
package com.luciad.propertyeditor.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ForwardingChangeListener
        implements PropertyChangeListener {

    final BeanEditorPanel outer;

    ForwardingChangeListener(BeanEditorPanel aPanel) {
        outer = aPanel;
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
        if (outer.changeSupport != null) {
            outer.changeSupport.firePropertyChange(aEvent);
        }
    }
}
