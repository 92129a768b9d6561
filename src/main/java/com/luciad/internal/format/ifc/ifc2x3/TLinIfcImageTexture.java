/*
 * Holds the identifier of an image texture's URL reference as an opaque value and dispatches
 * itself to the visitor; nothing here resolves it.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcImageTexture extends ALinIfcSurfaceTexture {

  private TLinIfcIdentifier urlReference;

  public TLinIfcIdentifier getUrlReference() {
    return urlReference;
  }

  public void setUrlReference(TLinIfcIdentifier aUrlReference) {
    urlReference = aUrlReference;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcImageTexture(this);
  }
}
