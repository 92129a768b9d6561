/*
 * Adds a connection geometry, held in the connection constraint field, to the structural member
 * connection. accept dispatches to this type's own visit method in place of the parent's.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcRelConnectsWithEccentricity extends TLinIfcRelConnectsStructuralMember {

    private ALinIfcConnectionGeometry connectionConstraint;

    public ALinIfcConnectionGeometry getConnectionConstraint() {
        return connectionConstraint;
    }

    public void setConnectionConstraint(ALinIfcConnectionGeometry connectionConstraint) {
        this.connectionConstraint = connectionConstraint;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcRelConnectsWithEccentricity(this);
    }

}
