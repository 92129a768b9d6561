/*
 * Extends the element connection with a set of realizing elements and a label for the connection
 * type. The set is stored by reference, so changes the caller makes after setting it show through
 * the getter.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcRelConnectsWithRealizingElements extends TLinIfcRelConnectsElements {

    private Set<ALinIfcElement> realizingElements;
    private TLinIfcLabel connectionType;

    public Set<ALinIfcElement> getRealizingElements() {
        return realizingElements;
    }

    public void setRealizingElements(Set<ALinIfcElement> realizingElements) {
        this.realizingElements = realizingElements;
    }

    public TLinIfcLabel getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(TLinIfcLabel connectionType) {
        this.connectionType = connectionType;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcRelConnectsWithRealizingElements(this);
    }

}
