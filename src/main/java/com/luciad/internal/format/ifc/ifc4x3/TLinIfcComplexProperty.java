package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * <p>A property is a single piece of information related to an object. A complex property is an aggregation of other properties forming a richer information entity.</p>
 */
public class TLinIfcComplexProperty extends ALinIfcProperty {
    /**
     * Identifies the kind or purpose to be associated with the composite property.
     *
     * @return the usage name
     */
    private TLinIfcIdentifier usageName;

    /**
     * Properties of the complex property. At least one property shall be contained in the complex property.
     *
     * @return the set of properties
     */
    private Set<ALinIfcProperty> hasProperties;

    public TLinIfcIdentifier getUsageName() {
        return usageName;
    }

    public void setUsageName(TLinIfcIdentifier usageName) {
        this.usageName = usageName;
    }

    public Set<ALinIfcProperty> getHasProperties() {
        return hasProperties;
    }

    /**
     * At least one property is expected, but an empty or null set is accepted without a check.
     */
    public void setHasProperties(Set<ALinIfcProperty> hasProperties) {
        this.hasProperties = hasProperties;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        // Visitors receive the complex property itself; walking nested properties is left to the
        // visitor.
        aVisitor.visitIfcComplexProperty(this);
    }
}
