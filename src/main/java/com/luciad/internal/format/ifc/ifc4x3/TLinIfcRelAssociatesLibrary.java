/*
 * Associates a relationship with a library given as a selection-interface value, stored as passed
 * in. accept sends the object to the visitor's library-specific method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcRelAssociatesLibrary extends ALinIfcRelAssociates {

    private ILinIfcLibrarySelect relatingLibrary;

    public ILinIfcLibrarySelect getRelatingLibrary() {
        return relatingLibrary;
    }

    public void setRelatingLibrary(ILinIfcLibrarySelect relatingLibrary) {
        this.relatingLibrary = relatingLibrary;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcRelAssociatesLibrary(this);
    }

}
