package com.luciad.internal.format.ifc.ifc4;

/**
 * The class ILinIfcObjectReferenceSelect.
 * Interface type for IfcObjectReferenceSelect
 */
public interface ILinIfcObjectReferenceSelect {

    /**
     * Lets a visitor handle whichever type implements this select.
     */
    void accept(ILcdModelVisitor visitor);

}
