/*
 * Holds a piece of presentable text with the axis placement it is drawn at and a text path enum,
 * and dispatches visitors to visitIfcTextLiteral.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcTextLiteral extends ALinIfcGeometricRepresentationItem {

  private TLinIfcPresentableText literal;
  /**
   * Typed by the ILinIfcAxis2Placement interface, so any implementation of it can be stored here.
   */
  private ILinIfcAxis2Placement placement;
  private ELinIfcTextPath path;

  public TLinIfcTextLiteral() {
  }

  public TLinIfcPresentableText getLiteral() {
    return literal;
  }

  public void setLiteral(TLinIfcPresentableText aLiteral) {
    literal = aLiteral;
  }

  public ILinIfcAxis2Placement getPlacement() {
    return placement;
  }

  public void setPlacement(ILinIfcAxis2Placement aPlacement) {
    placement = aPlacement;
  }

  public ELinIfcTextPath getPath() {
    return path;
  }

  public void setPath(ELinIfcTextPath aPath) {
    path = aPath;
  }

  /**
   * TLinIfcTextLiteralWithExtent overrides this, so its instances go to
   * visitIfcTextLiteralWithExtent instead.
   */
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTextLiteral(this);
  }
}
