package com.luciad.internal.format.ifc.ifc4;

/**
 * The class ILinIfcModulusOfTranslationalSubgradeReactionSelect.
 * Interface type for IfcModulusOfTranslationalSubgradeReactionSelect
 */
public interface ILinIfcModulusOfTranslationalSubgradeReactionSelect {

    /**
     * Lets a visitor handle whichever type implements this select.
     */
    void accept(ILcdModelVisitor visitor);

}
