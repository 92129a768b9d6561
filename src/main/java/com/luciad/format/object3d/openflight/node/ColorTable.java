/*
 * Maps an index to a ColorEntry. A repeated index replaces the earlier entry, and an unknown index
 * yields null.
 */
package com.luciad.format.object3d.openflight.node;

import java.util.Hashtable;

public class ColorTable {
  private Hashtable colors = new Hashtable();

  public void addColor(ColorEntry color) {
    colors.put(color.getIndex(), color);
  }

  public ColorEntry getColor(int index) {
    return (ColorEntry) colors.get(index);
  }
}
