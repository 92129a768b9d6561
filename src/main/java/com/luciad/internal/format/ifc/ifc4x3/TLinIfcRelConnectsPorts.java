/*
 * Connects two ports and may name an element that realizes the connection. All three are
 * references set independently, and no call order is needed before accept dispatches to the
 * ports-specific visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcRelConnectsPorts extends ALinIfcRelConnects {

    private ALinIfcPort relatingPort;
    private ALinIfcPort relatedPort;
    /**
     * Typed as a general element, unlike the two port fields, and it stays null until its setter
     * is called.
     */
    private ALinIfcElement realizingElement;

    public ALinIfcPort getRelatingPort() {
        return relatingPort;
    }

    public void setRelatingPort(ALinIfcPort relatingPort) {
        this.relatingPort = relatingPort;
    }

    public ALinIfcPort getRelatedPort() {
        return relatedPort;
    }

    public void setRelatedPort(ALinIfcPort relatedPort) {
        this.relatedPort = relatedPort;
    }

    public ALinIfcElement getRealizingElement() {
        return realizingElement;
    }

    public void setRealizingElement(ALinIfcElement realizingElement) {
        this.realizingElement = realizingElement;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcRelConnectsPorts(this);
    }

}
