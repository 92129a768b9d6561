/*
 * Geometric item that pairs a text string with the placement that locates, orients and scales it,
 * plus an enumerated text path. The subclass with an extent overrides accept, so visitors reach
 * the two kinds through separate callbacks.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcTextLiteral extends ALinIfcGeometricRepresentationItem {

  /**
   * The text to be presented.
   */
  private TLinIfcPresentableText literal;
  /**
   * Defines the location, orientation and scale for the text.
   */
  private ILinIfcAxis2Placement placement;

  private ELinIfcTextPath path;

  public TLinIfcPresentableText getLiteral() {
    return literal;
  }

  public void setLiteral( TLinIfcPresentableText literal ) {
    this.literal = literal;
  }

  public ILinIfcAxis2Placement getPlacement() {
    return placement;
  }

  /**
   * Typed by the axis-placement interface, so any implementing placement can be stored.
   */
  public void setPlacement( ILinIfcAxis2Placement placement ) {
    this.placement = placement;
  }

  public ELinIfcTextPath getPath() {
    return path;
  }

  public void setPath( ELinIfcTextPath path ) {
    this.path = path;
  }

  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcTextLiteral( this );
  }
}
