package com.luciad.internal.lucy.addons.procedure;

import java.util.Vector;

/**
 * Mutable in-memory procedure that also serves as a transition, holding a name, a type and an
 * ordered list of legs in a Vector.
 */
public class ProcedureData implements Transition, Procedure {
  private String name;
  private ProcedureType type;
  private Vector legs = new Vector();

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void setName(String name) {
    this.name = name;
  }

  @Override
  public ProcedureType getProcedureType() {
    return type;
  }

  @Override
  public void setType(ProcedureType type) {
    this.type = type;
  }

  @Override
  public int getLegCount() {
    return legs.size();
  }

  @Override
  public ProcedureLeg getLeg(int i) throws IndexOutOfBoundsException {
    // Legs come back in insertion order; an index outside 0 to count minus 1 throws from the
    // Vector.
    return (ProcedureLeg) legs.get(i);
  }

  @Override
  public void addLeg(ProcedureLeg procedureLeg) {
    legs.add(procedureLeg);
  }

  @Override
  public Transition getTransition() {
    // The returned transition copies only the name and type and has no legs.
    ProcedureData temp = new ProcedureData();
    temp.setName(getName());
    temp.setType(getProcedureType());

    return temp;
  }
}
