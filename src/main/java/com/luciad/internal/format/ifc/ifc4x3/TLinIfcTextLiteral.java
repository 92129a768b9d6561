/*
 * Holds a presentable text value, an axis placement and a text-path enum for a geometric
 * representation item, all stored as given and null until set; accept calls visitIfcTextLiteral.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcTextLiteral extends ALinIfcGeometricRepresentationItem {

  private TLinIfcPresentableText literal;
  /**
   * The field is typed by the ILinIfcAxis2Placement interface, so any implementation of it may be
   * stored here.
   */
  private ILinIfcAxis2Placement placement;
  private ELinIfcTextPath path;

  public TLinIfcPresentableText getLiteral() {
    return literal;
  }

  public void setLiteral(TLinIfcPresentableText literal) {
    this.literal = literal;
  }

  public ILinIfcAxis2Placement getPlacement() {
    return placement;
  }

  public void setPlacement(ILinIfcAxis2Placement placement) {
    this.placement = placement;
  }

  public ELinIfcTextPath getPath() {
    return path;
  }

  public void setPath(ELinIfcTextPath path) {
    this.path = path;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTextLiteral(this);
  }
}
