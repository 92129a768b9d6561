package com.luciad.internal.format.ifc.ifc4;

/**
 * The class ILinIfcStructuralActivityAssignmentSelect.
 * Interface type for IfcStructuralActivityAssignmentSelect
 */
public interface ILinIfcStructuralActivityAssignmentSelect {

    /**
     * Lets a visitor handle whichever type implements this select.
     */
    void accept(ILcdModelVisitor visitor);

}
