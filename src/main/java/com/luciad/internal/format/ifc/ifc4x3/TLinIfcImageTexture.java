package com.luciad.internal.format.ifc.ifc4x3;

/**
 * The generated implementation of the ifc4x3 IfcImageTexture class.
 */
public class TLinIfcImageTexture extends ALinIfcSurfaceTexture {

  // Implementation of IfcImageTexture

  private TLinIfcURIReference uRLReference;

  /**
   * Returns the stored URI reference as it was set, or null if setURLReference has not run.
   */
  public TLinIfcURIReference getURLReference() {
    return uRLReference;
  }

  public void setURLReference(TLinIfcURIReference uRLReference) {
    this.uRLReference = uRLReference;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcImageTexture(this);
  }
}
