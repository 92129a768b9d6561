/*
 * Turns a model change event into per-element calls on target. The value rA returns for each
 * element picks the call: 1 calls elementChanged, 2 elementAdded, 3 elementRemoved, and any other
 * value skips the element; each call passes mask 1.
 */
package com.luciad.internal.lucy.layer.model;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.X;
import com.luciad.model.ILcdModelListener;

import java.util.Enumeration;

class ModelChangeForwarder implements ILcdModelListener {
    private X target;

    public ModelChangeForwarder(X aTarget) {
        this.target = aTarget;
    }

    public void modelChanged(TLcdModelChangedEvent aEventSource) {
        Enumeration elements = aEventSource.elements();
        while (elements.hasMoreElements()) {
            Object element = elements.nextElement();
            switch (aEventSource.rA(element)) {
                case 1:
                    target.elementChanged(element, 1);
                    break;
                case 2:
                    target.elementAdded(element, 1);
                    break;
                case 3:
                    target.elementRemoved(element, 1);
                    break;
                default:
                    break;
            }
        }
        // Called once after the loop, so an event with many elements produces a single fire.
        target.fireCollectedModelChanges();
    }
}
