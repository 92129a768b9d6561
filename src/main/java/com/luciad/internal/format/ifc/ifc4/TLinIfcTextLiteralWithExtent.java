package com.luciad.internal.format.ifc.ifc4;

/**
 * Text literal bounded by a planar extent, with an alignment inside that extent.
 */
public class TLinIfcTextLiteralWithExtent extends TLinIfcTextLiteral {

  /**
   * An extent for the text, i.e., a planar boundary.
   */
  private TLinIfcPlanarExtent extent;
  /**
   * An alignment of the text within the extent.
   */
  private TLinIfcBoxAlignment boxAlignment;

  public TLinIfcPlanarExtent getExtent() {
    return extent;
  }

  public void setExtent( TLinIfcPlanarExtent extent ) {
    this.extent = extent;
  }

  public TLinIfcBoxAlignment getBoxAlignment() {
    return boxAlignment;
  }

  public void setBoxAlignment( TLinIfcBoxAlignment boxAlignment ) {
    this.boxAlignment = boxAlignment;
  }

  /**
   * Overrides the parent so visitors see the extent variant.
   */
  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcTextLiteralWithExtent( this );
  }
}
