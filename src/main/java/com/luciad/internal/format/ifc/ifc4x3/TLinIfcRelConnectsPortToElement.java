/*
 * Connects one port to a distribution element and keeps both as plain references with accessors.
 * accept sends the object to the visitor's port-to-element method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcRelConnectsPortToElement extends ALinIfcRelConnects {

    private ALinIfcPort relatingPort;
    /**
     * Typed as a distribution element, not a general element, so the compiler limits what the
     * setter accepts.
     */
    private TLinIfcDistributionElement relatedElement;

    public ALinIfcPort getRelatingPort() {
        return relatingPort;
    }

    public void setRelatingPort(ALinIfcPort relatingPort) {
        this.relatingPort = relatingPort;
    }

    public TLinIfcDistributionElement getRelatedElement() {
        return relatedElement;
    }

    public void setRelatedElement(TLinIfcDistributionElement relatedElement) {
        this.relatedElement = relatedElement;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcRelConnectsPortToElement(this);
    }

}
