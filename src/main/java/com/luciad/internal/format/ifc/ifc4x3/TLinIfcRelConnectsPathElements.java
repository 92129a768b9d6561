/*
 * Extends the element connection with a priority list and a connection type for each side. The
 * lists are kept as given, so the getters hand back the caller's own list, and a change made
 * through either reference is seen by both.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public class TLinIfcRelConnectsPathElements extends TLinIfcRelConnectsElements {

    private List<TLinIfcInteger> relatingPriorities;
    private List<TLinIfcInteger> relatedPriorities;
    private ELinIfcConnectionTypeEnum relatedConnectionType;
    private ELinIfcConnectionTypeEnum relatingConnectionType;

    public List<TLinIfcInteger> getRelatingPriorities() {
        return relatingPriorities;
    }

    /**
     * No copy or length check is made here, so the relating and related priority lists may differ
     * in size.
     */
    public void setRelatingPriorities(List<TLinIfcInteger> relatingPriorities) {
        this.relatingPriorities = relatingPriorities;
    }

    public List<TLinIfcInteger> getRelatedPriorities() {
        return relatedPriorities;
    }

    public void setRelatedPriorities(List<TLinIfcInteger> relatedPriorities) {
        this.relatedPriorities = relatedPriorities;
    }

    public ELinIfcConnectionTypeEnum getRelatedConnectionType() {
        return relatedConnectionType;
    }

    public void setRelatedConnectionType(ELinIfcConnectionTypeEnum relatedConnectionType) {
        this.relatedConnectionType = relatedConnectionType;
    }

    public ELinIfcConnectionTypeEnum getRelatingConnectionType() {
        return relatingConnectionType;
    }

    public void setRelatingConnectionType(ELinIfcConnectionTypeEnum relatingConnectionType) {
        this.relatingConnectionType = relatingConnectionType;
    }

    /**
     * Dispatches to the path-specific visit method, so visitors see this type and not the plain
     * element connection.
     */
    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcRelConnectsPathElements(this);
    }

}
