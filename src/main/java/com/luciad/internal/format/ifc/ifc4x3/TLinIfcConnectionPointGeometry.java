package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <div>A point geometry connection describes the coincidence of a particular point represented within two physical elements. It assumes that, through some means, identical representations within both physical elements have been created.</div>
 * <div>NOTE: Although IfcConnectionPointGeometry is called a physical connection, it is still an association and not a physical constraint to recreate the connection, whenever the physical elements are moved, for example. It is left to the CAD system how a connection of physical behaviour among both objects shall be maintained.</div>
 */
public class TLinIfcConnectionPointGeometry extends ALinIfcConnectionGeometry {
    /**
     * Either a point or a vertex point may be held, as the select-type interface allows.
     */
    private ILinIfcPointOrVertexPoint pointOnRelatingElement;
    /**
     * Meant to match the relating point, since both elements hold identical representations.
     */
    private ILinIfcPointOrVertexPoint pointOnRelatedElement;

    /**
     * The point on the (preferred) relating element which constraints the connection geometry.
     *
     * @return point on relating element
     */
    public ILinIfcPointOrVertexPoint getPointOnRelatingElement() {
        return pointOnRelatingElement;
    }
    public void setPointOnRelatingElement(ILinIfcPointOrVertexPoint aPointOnRelatingElement) {
        pointOnRelatingElement = aPointOnRelatingElement;
    }

    /**
     * The point on the (preferred) related element which constraints the connection geometry.
     *
     * @return point on related element
     */
    public ILinIfcPointOrVertexPoint getPointOnRelatedElement() {
        return pointOnRelatedElement;
    }
    public void setPointOnRelatedElement(ILinIfcPointOrVertexPoint aPointOnRelatedElement) {
        pointOnRelatedElement = aPointOnRelatedElement;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        // Subclasses such as the eccentric variant override this so their own visit method runs.
        aVisitor.visitIfcConnectionPointGeometry(this);
    }
}
