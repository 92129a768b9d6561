/*
 * Attaches a set of coverings to one building element. The element side is a single reference and
 * the covering side is a set, both stored exactly as given with no copy. accept calls the
 * building-element covering visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcRelCoversBldgElements extends ALinIfcRelConnects {

    private ALinIfcElement relatingBuildingElement;
    private Set<TLinIfcCovering> relatedCoverings;

    public ALinIfcElement getRelatingBuildingElement() {
        return relatingBuildingElement;
    }

    public void setRelatingBuildingElement(ALinIfcElement relatingBuildingElement) {
        this.relatingBuildingElement = relatingBuildingElement;
    }

    public Set<TLinIfcCovering> getRelatedCoverings() {
        return relatedCoverings;
    }

    public void setRelatedCoverings(Set<TLinIfcCovering> relatedCoverings) {
        this.relatedCoverings = relatedCoverings;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcRelCoversBldgElements(this);
    }

}
