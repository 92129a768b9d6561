/*
 * Holds an operation's name and an indexed list of its DCPs. toString gives only the name, which
 * stays null after the no-argument constructor until setName is called.
 */
package com.luciad.ogc.ows.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An operation of an OGC web service (GetCapabilities, GetMap, ...): its name and the distributed
 * computing platforms (DCPs) through which it can be reached.
 */
public class TLcdOWSOperation {

  private String name;
  private final List<TLcdOWSDCP> dcps = new ArrayList<>();

  public TLcdOWSOperation() {
  }

  public TLcdOWSOperation(String aName) {
    name = aName;
  }

  public String getName() {
    return name;
  }

  public void setName(String aName) {
    name = aName;
  }

  public void addDCP(TLcdOWSDCP aDCP) {
    dcps.add(aDCP);
  }

  public int getDCPCount() {
    return dcps.size();
  }

  public TLcdOWSDCP getDCP(int aIndex) {
    return dcps.get(aIndex);
  }

  public void removeDCP(int aIndex) {
    // Removes by position, so the DCPs after it shift down one index. An index outside 0 to
    // getDCPCount() - 1 throws IndexOutOfBoundsException.
    dcps.remove(aIndex);
  }

  @Override
  public String toString() {
    return name;
  }
}
