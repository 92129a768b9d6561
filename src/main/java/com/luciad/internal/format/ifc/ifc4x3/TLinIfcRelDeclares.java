/*
 * Declares a set of definitions within one context. Unlike the connection classes here, it extends
 * the general relationship base directly. The set holds selection-interface values and is stored
 * by reference, and accept calls the declares visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcRelDeclares extends ALinIfcRelationship {

    private ALinIfcContext relatingContext;
    private Set<ILinIfcDefinitionSelect> relatedDefinitions;

    public ALinIfcContext getRelatingContext() {
        return relatingContext;
    }

    public void setRelatingContext(ALinIfcContext relatingContext) {
        this.relatingContext = relatingContext;
    }

    public Set<ILinIfcDefinitionSelect> getRelatedDefinitions() {
        return relatedDefinitions;
    }

    public void setRelatedDefinitions(Set<ILinIfcDefinitionSelect> relatedDefinitions) {
        this.relatedDefinitions = relatedDefinitions;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcRelDeclares(this);
    }

}
