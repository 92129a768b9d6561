/*
 * Collects every element it is applied on into a vector, in the order received. The enumeration
 * reads the live vector, so a reset or further applyOn calls change what an unfinished enumeration
 * yields.
 */
package com.luciad.internal.lucy.layer.model;

import com.luciad.util.ILcdFunction;

import java.util.Enumeration;
import java.util.Vector;

class ElementCollector implements ILcdFunction {
    private Vector elements;
    final LayerModel owner;

    ElementCollector(LayerModel aOwner) {
        elements = new Vector();
        owner = aOwner;
    }

    public void reset() {
        elements.clear();
    }

    public Enumeration getCollectedElements() {
        return elements.elements();
    }

    public boolean applyOn(Object element) throws IllegalArgumentException {
        elements.add( element );
        return true;
    }
}
