package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * A profile made by combining several profile definitions, which themselves may be composite.
 */
public class TLinIfcCompositeProfileDef extends TLinIfcProfileDef {
    /**
     * A Set, so each profile appears once and the order is not kept.
     */
    private Set<TLinIfcProfileDef> profiles;
    /**
     * Separate from any label inherited from the profile definition.
     */
    private TLinIfcLabel label;

    /**
     * Set of profiles defining the composite profile
     * @return set of all profiles defining the composite profiles
     */
    public Set<TLinIfcProfileDef> getProfiles() {
        return profiles;
    }

    public void setProfiles(Set<TLinIfcProfileDef> profiles) {
        this.profiles = profiles;
    }

    /**
     * The label by which the composite profile may be referred to.
     *
     * @return a string representing the label of the composite profiles
     */
    public TLinIfcLabel getLabel() {
        return label;
    }

    public void setLabel(TLinIfcLabel label) {
        this.label = label;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        // Dispatches for the composite profile; member profiles are not visited here.
        aVisitor.visitIfcCompositeProfileDef(this);
    }
}
