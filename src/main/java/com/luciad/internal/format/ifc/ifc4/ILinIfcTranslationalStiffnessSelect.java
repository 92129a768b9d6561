package com.luciad.internal.format.ifc.ifc4;

/**
 * The class ILinIfcTranslationalStiffnessSelect.
 * Interface type for IfcTranslationalStiffnessSelect
 */
public interface ILinIfcTranslationalStiffnessSelect {

    /**
     * Lets a visitor handle whichever type implements this select.
     */
    void accept(ILcdModelVisitor visitor);

}
