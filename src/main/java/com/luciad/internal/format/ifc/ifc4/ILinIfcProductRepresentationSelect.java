package com.luciad.internal.format.ifc.ifc4;

/**
 * The class ILinIfcProductRepresentationSelect.
 * Interface type for IfcProductRepresentationSelect
 */
public interface ILinIfcProductRepresentationSelect {

    /**
     * Lets a visitor handle whichever type implements this select.
     */
    void accept(ILcdModelVisitor visitor);

}
