package com.luciad.internal.format.ifc.ifc4;

/**
 * The class ILinIfcTextFontSelect.
 * Interface type for IfcTextFontSelect
 */
public interface ILinIfcTextFontSelect {

    /**
     * Lets a visitor handle whichever type implements this select.
     */
    void accept(ILcdModelVisitor visitor);

}
