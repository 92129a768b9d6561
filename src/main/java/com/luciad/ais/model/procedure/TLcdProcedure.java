/*
 * Keeps legs in a list in the order addLeg receives them, duplicates and nulls included. getLeg
 * indexes that list, so an index outside 0 to count-1 throws IndexOutOfBoundsException.
 */
package com.luciad.ais.model.procedure;

import java.util.ArrayList;
import java.util.List;

/**
 * A procedure that holds its legs in the order they are added.
 */
public class TLcdProcedure implements ILcdProcedure {

  private final List<ILcdProcedureLeg> fLegs = new ArrayList<>();

  public void addLeg(ILcdProcedureLeg aLeg) {
    fLegs.add(aLeg);
  }

  @Override
  public int getLegCount() {
    return fLegs.size();
  }

  @Override
  public ILcdProcedureLeg getLeg(int aIndex) {
    return fLegs.get(aIndex);
  }
}
