/*
 * Holds a labelled, typed group of property templates as a mutable bean whose setters store the
 * given references directly; accept hands the object to the visitor's matching callback so a model
 * walk can process it.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * A property template that groups a set of other property templates.
 */
public class TLinIfcComplexPropertyTemplate extends ALinIfcPropertyTemplate {
    private TLinIfcLabel usageName;
    private ELinIfcComplexPropertyTemplateTypeEnum templateType;
    /**
     * Stays null until setHasPropertyTemplates is called, so readers of the getter must handle
     * null.
     */
    private Set<ALinIfcPropertyTemplate> hasPropertyTemplates;

    public TLinIfcLabel getUsageName() {
        return usageName;
    }

    public void setUsageName(TLinIfcLabel usageName) {
        this.usageName = usageName;
    }

    public ELinIfcComplexPropertyTemplateTypeEnum getTemplateType() {
        return templateType;
    }

    public void setTemplateType(ELinIfcComplexPropertyTemplateTypeEnum templateType) {
        this.templateType = templateType;
    }

    public Set<ALinIfcPropertyTemplate> getHasPropertyTemplates() {
        return hasPropertyTemplates;
    }

    public void setHasPropertyTemplates(Set<ALinIfcPropertyTemplate> hasPropertyTemplates) {
        this.hasPropertyTemplates = hasPropertyTemplates;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        // Double dispatch picks the visitor method for this exact type without instanceof checks.
        aVisitor.visitIfcComplexPropertyTemplate(this);
    }
}
