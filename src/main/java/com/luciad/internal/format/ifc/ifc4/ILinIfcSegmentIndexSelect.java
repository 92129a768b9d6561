package com.luciad.internal.format.ifc.ifc4;

/**
 * The class ILinIfcSegmentIndexSelect.
 * Interface type for IfcSegmentIndexSelect
 */
public interface ILinIfcSegmentIndexSelect {

    /**
     * Lets a visitor handle whichever type implements this select.
     */
    void accept(ILcdModelVisitor visitor);

}
