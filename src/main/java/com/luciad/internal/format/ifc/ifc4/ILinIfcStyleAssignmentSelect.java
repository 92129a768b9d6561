package com.luciad.internal.format.ifc.ifc4;

/**
 * The class ILinIfcStyleAssignmentSelect.
 * Interface type for IfcStyleAssignmentSelect
 */
public interface ILinIfcStyleAssignmentSelect {

    /**
     * Lets a visitor handle whichever type implements this select.
     */
    void accept(ILcdModelVisitor visitor);

}
