/*
 * Keeps a designator, a procedure type and an ordered list of legs as a mutable EditableProcedure.
 * asEditable returns this same instance, so edits made through it change this object.
 */
package com.luciad.internal.lucy.addons.pim.preview;

import java.util.ArrayList;
import java.util.List;

/**
 * A procedure made of the legs added to it, in the order they were added.
 */
public class FlightProcedure implements EditableProcedure {

  private final List<Leg> fLegs = new ArrayList<>();
  private String fDesignator = "";
  /**
   * Null until setProcedureType is called. Before that, getHeader returns null and toString starts
   * with null.
   */
  private ProcedureTypes fProcedureType;

  @Override
  public String getDesignator() {
    return fDesignator;
  }

  @Override
  public void setDesignator(String aDesignator) {
    fDesignator = aDesignator;
  }

  @Override
  public ProcedureTypes getHeader() {
    return fProcedureType;
  }

  @Override
  public void setProcedureType(ProcedureTypes aProcedureType) {
    fProcedureType = aProcedureType;
  }

  @Override
  public int getLegCount() {
    return fLegs.size();
  }

  @Override
  public Leg getLeg(int aIndex) throws IndexOutOfBoundsException {
    // Indices follow addLeg order. An index outside 0 to getLegCount() - 1 makes the list throw
    // IndexOutOfBoundsException.
    return fLegs.get(aIndex);
  }

  @Override
  public void addLeg(Leg aLeg) {
    fLegs.add(aLeg);
  }

  @Override
  public EditableProcedure asEditable() {
    return this;
  }

  @Override
  public String toString() {
    return fProcedureType + " " + fDesignator;
  }
}
