/*
 * Inherits the predefined type from TLinIfcMember and only changes which visit method accept
 * calls.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Adds no state. It exists only so a visitor can tell it apart from a plain member.
 */
public class TLinIfcMemberStandardCase extends TLinIfcMember {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcMemberStandardCase(this);
  }
}
