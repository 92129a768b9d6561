/*
 * An external reference that also names the classification it points into; implementing the
 * notation select interface lets it appear where a notation would, and accept overrides the
 * inherited dispatch.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcClassificationReference extends ALinIfcExternalReference implements ILinIfcClassificationNotationSelect {
  private TLinIfcClassification referencedSource;

  public TLinIfcClassification getReferencedSource() {
    return referencedSource;
  }

  public void setReferencedSource( TLinIfcClassification referencedSource ) {
    this.referencedSource = referencedSource;
  }

  @Override
  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcClassificationReference( this );
  }
}
