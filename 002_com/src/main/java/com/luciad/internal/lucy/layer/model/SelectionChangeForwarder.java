/*
 * Mirrors selection changes into the owning SelectionModel. Elements from selectedElements are
 * reported as added and elements from geq as removed, each with mask 1, and one fire follows both
 * loops.
 */
package com.luciad.internal.lucy.layer.model;

import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;

import java.util.Enumeration;

class SelectionChangeForwarder implements ILcdSelectionListener {
    final SelectionModel owner;

    SelectionChangeForwarder(SelectionModel aOwner) {
        owner = aOwner;
    }

    public void selectionChanged(TLcdSelectionChangedEvent aEventSource) {
        Enumeration enumeration = aEventSource.selectedElements();
        while (enumeration.hasMoreElements()) {
            Object element = enumeration.nextElement();
            // Because SelectionModel lists the selected objects as its elements, a newly selected
            // object appears to its listeners as an added element.
            owner.changeCollector.elementAdded( element, 1 );
        }
        enumeration = aEventSource.geq();
        while (enumeration.hasMoreElements()) {
            Object element = enumeration.nextElement();
            owner.changeCollector.elementRemoved( element, 1 );
        }
        owner.changeCollector.fireCollectedModelChanges();
    }
}
