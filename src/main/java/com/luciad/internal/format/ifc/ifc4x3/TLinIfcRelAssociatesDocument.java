/*
 * Associates a relationship with a document given as a selection-interface value, stored as passed
 * in. accept sends the object to the visitor's document-specific method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcRelAssociatesDocument extends ALinIfcRelAssociates {

    private ILinIfcDocumentSelect relatingDocument;

    public ILinIfcDocumentSelect getRelatingDocument() {
        return relatingDocument;
    }

    public void setRelatingDocument(ILinIfcDocumentSelect relatingDocument) {
        this.relatingDocument = relatingDocument;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcRelAssociatesDocument(this);
    }

}
