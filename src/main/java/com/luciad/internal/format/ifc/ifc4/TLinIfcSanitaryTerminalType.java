package com.luciad.internal.format.ifc.ifc4;

/**
 * The type declaration of a sanitary terminal so that only one set of properties is needed for the TYPE and all the occurrences.
 */
public class TLinIfcSanitaryTerminalType extends ALinIfcFlowTerminalType {

    /**
     * Uses the same enum as the occurrence class, so a type and its occurrences share one value
     * list.
     */
    private ELinIfcSanitaryTerminalTypeEnum predefinedType;

    public ELinIfcSanitaryTerminalTypeEnum getPredefinedType() {
        return predefinedType;
    }

    public void setPredefinedType(ELinIfcSanitaryTerminalTypeEnum aPredefinedType) {
        predefinedType = aPredefinedType;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcSanitaryTerminalType(this);
    }
}
