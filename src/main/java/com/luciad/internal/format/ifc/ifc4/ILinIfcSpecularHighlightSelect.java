package com.luciad.internal.format.ifc.ifc4;

/**
 * The class ILinIfcSpecularHighlightSelect.
 * Interface type for IfcSpecularHighlightSelect
 */
public interface ILinIfcSpecularHighlightSelect {

    /**
     * Lets a visitor handle whichever type implements this select.
     */
    void accept(ILcdModelVisitor visitor);

}
