/*
 * Holds the resource selection that an assignment relationship points at. The field is typed by a
 * selection interface, so it takes any implementing type, and accept uses the resource-specific
 * visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcRelAssignsToResource extends ALinIfcRelAssigns {

    private ILinIfcResourceSelect relatingResource;

    public ILinIfcResourceSelect getRelatingResource() {
        return relatingResource;
    }

    public void setRelatingResource(ILinIfcResourceSelect relatingResource) {
        this.relatingResource = relatingResource;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcRelAssignsToResource(this);
    }

}
