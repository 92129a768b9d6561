package com.luciad.internal.format.ifc.ifc4;

/**
 * Image-based surface texture; the image is referred to by URI rather than held inline.
 */
public class TLinIfcImageTexture extends ALinIfcSurfaceTexture {
  /**
   * Field name keeps the leading lowercase "u" so the accessors come out as getURLReference and
   * setURLReference.
   */
  private TLinIfcURIReference uRLReference;

  public TLinIfcImageTexture() {
  }

  public TLinIfcURIReference getURLReference() {
    return uRLReference;
  }

  public void setURLReference(TLinIfcURIReference uRLReference) {
    this.uRLReference = uRLReference;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcImageTexture(this);
  }
}
