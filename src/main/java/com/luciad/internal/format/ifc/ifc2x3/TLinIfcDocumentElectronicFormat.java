/*
 * Describes a document's electronic format with three label values: a file extension, a MIME
 * content type and a MIME subtype. Each is an independent get/set pair, and visitors are
 * dispatched to this type's own visit method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * IfcDocumentElectronicFormat
 */

public class TLinIfcDocumentElectronicFormat extends ALinIfc {

  // IfcDocumentElectronicFormat attributes

  /**
   * (Label) FileExtension
   */
  private TLinIfcLabel fileExtension;

  /**
   * (Label) MimeContentType
   */
  private TLinIfcLabel mimeContentType;

  /**
   * (Label) MimeSubtype
   */
  private TLinIfcLabel mimeSubtype;

  // IfcDocumentElectronicFormat methods

  public TLinIfcLabel getFileExtension() {
    return this.fileExtension;
  }

  /**
   * Stores the label object itself; no check ties the extension to the MIME values.
   */
  public void setFileExtension(TLinIfcLabel aFileExtension) {
    this.fileExtension = aFileExtension;
  }

  public TLinIfcLabel getMimeContentType() {
    return this.mimeContentType;
  }

  public void setMimeContentType(TLinIfcLabel aMimeContentType) {
    this.mimeContentType = aMimeContentType;
  }

  public TLinIfcLabel getMimeSubtype() {
    return this.mimeSubtype;
  }

  public void setMimeSubtype(TLinIfcLabel aMimeSubtype) {
    this.mimeSubtype = aMimeSubtype;
  }

  /**
   * Double dispatch lets the visitor handle this object through the method for its exact type.
   */
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDocumentElectronicFormat(this);
  }

}
