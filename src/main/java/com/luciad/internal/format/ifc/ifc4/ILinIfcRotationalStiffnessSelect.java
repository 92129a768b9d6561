package com.luciad.internal.format.ifc.ifc4;

/**
 * The class ILinIfcRotationalStiffnessSelect.
 * Interface type for IfcRotationalStiffnessSelect
 */
public interface ILinIfcRotationalStiffnessSelect {

    /**
     * Lets a visitor handle whichever type implements this select.
     */
    void accept(ILcdModelVisitor visitor);

}
