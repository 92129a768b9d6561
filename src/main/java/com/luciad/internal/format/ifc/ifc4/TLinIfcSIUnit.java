package com.luciad.internal.format.ifc.ifc4;

/**
 * This entity defines all SI units used in the different modules. The units are defined for exact definition of the units
 * used. All other units might need further types in form of conversion based units.
 * NOTE: The enumerated value list {@link com.luciad.internal.format.ifc.ifc4.ELinIfcSIUnitName} specifies the possible SI units allowed to be used in
 * IFC modules.
 */
public class TLinIfcSIUnit extends ALinIfcNamedUnit {

    /**
     * Prefix and name start null and are set independently; no check here ties a prefix to a name.
     */
    private ELinIfcSIPrefix prefix;
    private ELinIfcSIUnitName name;

    public ELinIfcSIPrefix getPrefix() {
        return prefix;
    }

    public void setPrefix(ELinIfcSIPrefix aPrefix) {
        prefix = aPrefix;
    }

    public ELinIfcSIUnitName getName() {
        return name;
    }

    public void setName(ELinIfcSIUnitName aName) {
        name = aName;
    }

    /**
     * Double dispatch: the visitor receives this object as an SI unit.
     */
    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcSIUnit(this);
    }
}
