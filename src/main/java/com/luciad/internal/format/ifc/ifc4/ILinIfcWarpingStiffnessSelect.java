package com.luciad.internal.format.ifc.ifc4;

/**
 * The class ILinIfcWarpingStiffnessSelect.
 * Interface type for IfcWarpingStiffnessSelect
 */
public interface ILinIfcWarpingStiffnessSelect {

    /**
     * Lets a visitor handle whichever type implements this select.
     */
    void accept(ILcdModelVisitor visitor);

}
