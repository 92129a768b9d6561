/*
 * Records a connection between a relating element and a related element, plus the geometry of that
 * connection, each as a plain reference field. The path and realizing-elements variants extend
 * this class, reuse the three fields and override accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcRelConnectsElements extends ALinIfcRelConnects {

    private ALinIfcConnectionGeometry connectionGeometry;
    /**
     * Nothing links the relating and related fields, so the setters accept the same element for
     * both, or null.
     */
    private ALinIfcElement relatingElement;
    private ALinIfcElement relatedElement;

    public ALinIfcConnectionGeometry getConnectionGeometry() {
        return connectionGeometry;
    }

    public void setConnectionGeometry(ALinIfcConnectionGeometry connectionGeometry) {
        this.connectionGeometry = connectionGeometry;
    }

    public ALinIfcElement getRelatingElement() {
        return relatingElement;
    }

    public void setRelatingElement(ALinIfcElement relatingElement) {
        this.relatingElement = relatingElement;
    }

    public ALinIfcElement getRelatedElement() {
        return relatedElement;
    }

    public void setRelatedElement(ALinIfcElement relatedElement) {
        this.relatedElement = relatedElement;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcRelConnectsElements(this);
    }

}
