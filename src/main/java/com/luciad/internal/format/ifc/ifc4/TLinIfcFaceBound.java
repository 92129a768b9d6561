package com.luciad.internal.format.ifc.ifc4;

/**
 * The bounds in a face are either inner bounds or the outer bound. An inner bound has null intersection with any other inner bound.
 */
public class TLinIfcFaceBound extends ALinIfcTopologicalRepresentationItem {

  private TLinIfcLoop fBound;
  /**
   * Null until set; nothing here gives a default orientation.
   */
  private TLinIfcBoolean fOrientation;

  public TLinIfcLoop getBound() {
    return fBound;
  }

  public void setBound(TLinIfcLoop aBound) {
    fBound = aBound;
  }

  public TLinIfcBoolean getOrientation() {
    return fOrientation;
  }

  public void setOrientation(TLinIfcBoolean aOrientation) {
    fOrientation = aOrientation;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFaceBound(this);
  }
}
