package com.luciad.internal.format.ifc.ifc4;

/**
 * FlowTerminals that are used for potable water or waste water usage in buildings, supply side (SANITARY) as well as
 * from demand side (WASTEWATER). These terminals ar in most cases the only connections that relate to the building
 * occupants.
 */
public class TLinIfcSanitaryTerminal extends TLinIfcFlowTerminal {

    /**
     * Stays null until set; the matching type class uses the same enum, so an occurrence and its
     * type draw from one value list.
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
        aVisitor.visitIfcSanitaryTerminal(this);
    }
}
