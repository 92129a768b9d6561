package com.luciad.internal.format.ifc.ifc4;

/**
 * The class ILinIfcUnit.
 * Interface type for IfcUnit
 */
public interface ILinIfcUnit {

    /**
     * Lets a visitor handle whichever type implements this unit.
     */
    void accept(ILcdModelVisitor visitor);

}
