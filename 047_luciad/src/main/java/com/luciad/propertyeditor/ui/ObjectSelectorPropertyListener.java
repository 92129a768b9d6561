/*
 * Fans out property changes from an ObjectSelector's customizer or property sheet to every
 * listener registered on the selector, in registration order, handing each the same event object.
 * With trace logging on, it logs the event and each listener it calls.
 */
package com.luciad.propertyeditor.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

class ObjectSelectorPropertyListener
        implements PropertyChangeListener {

    final ObjectSelector outer;

    ObjectSelectorPropertyListener(ObjectSelector aSelector) {
        outer = aSelector;
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvt) {
        if (outer.sLogger.isTraceEnabled()) {
            outer.sLogger.trace("propertyChange[" + aEvt.getPropertyName() + "] new[" + aEvt.getNewValue() + "] old[" + aEvt.getOldValue() + "]");
        }

        for (Enumeration e = outer.propertyListeners.elements(); e.hasMoreElements(); ) {
            PropertyChangeListener lstnr = (PropertyChangeListener) e.nextElement();
            if (outer.sLogger.isTraceEnabled()) {
                outer.sLogger.trace("    fireEvent " + lstnr);
            }
            lstnr.propertyChange(aEvt);
        }
    }
}
