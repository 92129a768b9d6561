/*
 * Maps integer offsets to vertices so vertex nodes can resolve their index lists; getVertex boxes
 * its argument to match the stored Integer key.
 */
package com.luciad.format.object3d.openflight.model;

import java.util.Hashtable;

/**
 * @exclude
 */
public class TLcdOpenFlightVertexPalette {

  // the vertices
  private Hashtable vertexMap;

  public TLcdOpenFlightVertexPalette() {
    vertexMap = new Hashtable(0, 100f);
  }

  public void addVertex(Integer aOffset, TLcdOpenFlightVertex aVertex) {
    vertexMap.put(aOffset, aVertex);
  }

  public TLcdOpenFlightVertex getVertex(int aIndex) {
    return (TLcdOpenFlightVertex) vertexMap.get(new Integer(aIndex));
  }
}
