/*
 * Attaches a set of coverings to one space, like the building-element covering class but with a
 * space on the relating side. The set is kept by reference, and accept uses the spaces-specific
 * visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcRelCoversSpaces extends ALinIfcRelConnects {

    private TLinIfcSpace relatingSpace;
    private Set<TLinIfcCovering> relatedCoverings;

    public TLinIfcSpace getRelatingSpace() {
        return relatingSpace;
    }

    public void setRelatingSpace(TLinIfcSpace relatingSpace) {
        this.relatingSpace = relatingSpace;
    }

    public Set<TLinIfcCovering> getRelatedCoverings() {
        return relatedCoverings;
    }

    public void setRelatedCoverings(Set<TLinIfcCovering> relatedCoverings) {
        this.relatedCoverings = relatedCoverings;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcRelCoversSpaces(this);
    }

}
