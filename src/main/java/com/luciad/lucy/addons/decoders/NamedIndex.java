/*
 * Pairs a name with an integer index; toString returns only the name, so anything that shows the
 * object through toString displays just the name.
 */
package com.luciad.lucy.addons.decoders;

class NamedIndex {

  NamedIndex(String aName, int aIndex) {
    name = aName;
    index = aIndex;
  }

  public String getName() {
    return name;
  }

  public int getIndex() {
    return index;
  }

  @Override
  public String toString() {
    return name;
  }

  private String name;
  private int index;
}
