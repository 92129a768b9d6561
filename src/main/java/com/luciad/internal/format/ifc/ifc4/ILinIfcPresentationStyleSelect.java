package com.luciad.internal.format.ifc.ifc4;

/**
 * The class ILinIfcPresentationStyleSelect.
 * Interface type for IfcPresentationStyleSelect
 */
public interface ILinIfcPresentationStyleSelect {

    /**
     * Lets a visitor handle whichever type implements this select.
     */
    void accept(ILcdModelVisitor visitor);

}
