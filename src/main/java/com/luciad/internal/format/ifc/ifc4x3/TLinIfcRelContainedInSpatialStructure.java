/*
 * Places a set of products inside one spatial element, with one relating structure and many
 * related elements. The set is kept as passed in, and accept dispatches to the
 * containment-specific visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcRelContainedInSpatialStructure extends ALinIfcRelConnects {

    /**
     * Typed as products, which is broader than the element type used by other connection classes
     * here.
     */
    private Set<ALinIfcProduct> relatedElements;
    private ALinIfcSpatialElement relatingStructure;

    public Set<ALinIfcProduct> getRelatedElements() {
        return relatedElements;
    }

    public void setRelatedElements(Set<ALinIfcProduct> relatedElements) {
        this.relatedElements = relatedElements;
    }

    public ALinIfcSpatialElement getRelatingStructure() {
        return relatingStructure;
    }

    public void setRelatingStructure(ALinIfcSpatialElement relatingStructure) {
        this.relatingStructure = relatingStructure;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcRelContainedInSpatialStructure(this);
    }

}
