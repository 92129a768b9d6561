package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * <div>A {@linkplain TLinIfcContextDependentUnit context dependent unit} is a unit whose meaning depends upon the context in which it is used.</div>
 * <p><b>NOTE</b> The {@linkplain #getName() name} gives an indication where the unit is used.</p>
 */
public class TLinIfcContextDependentUnit extends ALinIfcNamedUnit  implements ILinIfcResourceObjectSelect {
    /**
     * gives an indication where the unit is used.
     *
     * @return the name
     */
    private TLinIfcLabel name;

    /**
     * Shall be associated to external library information from where the unit definition is obtained.
     *
     * @return set of reference relationship
     */
    private Set<TLinIfcExternalReferenceRelationship> hasExternalReference;


    public TLinIfcLabel getName() {
        return name;
    }

    public void setName(TLinIfcLabel name) {
        this.name = name;
    }


    public Set<TLinIfcExternalReferenceRelationship> getHasExternalReference() {
        return hasExternalReference;
    }

    /**
     * Stored as given, so null or an empty set is accepted.
     */
    public void setHasExternalReference(Set<TLinIfcExternalReferenceRelationship> hasExternalReference) {
        this.hasExternalReference = hasExternalReference;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        // Dispatches for the unit only; external references are reached through the visitor.
        aVisitor.visitIfcContextDependentUnit(this);
    }
}
