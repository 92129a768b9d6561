/*
 * Links a well-known-text literal with a coordinate reference system. Both are held by reference
 * and stay null until set, and accept routes visitors to visitIfcWellKnownText.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * {@code IfcWellKnownText}.
 */
public class TLinIfcWellKnownText extends ALinIfc {

  private TLinIfcWellKnownTextLiteral wellKnownText;
  /**
   * Nothing here checks that the text and this reference system agree. Each setter stores its
   * value on its own, so either one can be set without the other.
   */
  private ALinIfcCoordinateReferenceSystem coordinateReferenceSystem;

  public TLinIfcWellKnownTextLiteral getWellKnownText() {
    return wellKnownText;
  }

  public void setWellKnownText(TLinIfcWellKnownTextLiteral aWellKnownText) {
    wellKnownText = aWellKnownText;
  }

  public ALinIfcCoordinateReferenceSystem getCoordinateReferenceSystem() {
    return coordinateReferenceSystem;
  }

  public void setCoordinateReferenceSystem(ALinIfcCoordinateReferenceSystem aCoordinateReferenceSystem) {
    coordinateReferenceSystem = aCoordinateReferenceSystem;
  }

  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {aModelVisitor.visitIfcWellKnownText(this);}

}
