package com.luciad.internal.format.ifc.ifc4;

/**
 * Same definition as the IfcRevolvedAreaSolid, except that the solid is tapered: the sweep transitions from the SweptArea to the EndSweptArea profile.
 */
public class TLinIfcRevolvedAreaSolidTapered extends TLinIfcRevolvedAreaSolid {

  /**
   * Definition from IfcRevolvedAreaSolidTapered:
   * The profile of the area that is used to end the sweep.
   */
  private TLinIfcProfileDef endSweptArea;

  public TLinIfcProfileDef getEndSweptArea() {
    return endSweptArea;
  }

  /**
   * May stay null; nothing here checks that it matches the start profile.
   */
  public void setEndSweptArea(TLinIfcProfileDef aEndSweptArea) {
    endSweptArea = aEndSweptArea;
  }

  /**
   * Delegates the call to {@link ILcdModelVisitor#visitIfcRevolvedAreaSolidTapered(TLinIfcRevolvedAreaSolidTapered)} ,
   */
  public void accept(ILcdModelVisitor aVisitor) {
    // Only the tapered handler is called; the revolved-solid fields must be read there.
    aVisitor.visitIfcRevolvedAreaSolidTapered(this);
  }
}
