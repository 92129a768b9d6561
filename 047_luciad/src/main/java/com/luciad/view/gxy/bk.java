package com.luciad.view.gxy;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/*
 * A small class that enumerates over the layers of a given bh and returns all selected
 * elements
 */
class bk implements Enumeration {
  // Index of the layer currently being enumerated
  private int UPK;
  private Enumeration TJN;

  final bh VtY;

  public bk(bh aLayerTree) {
    VtY = aLayerTree;
    UPK = 0;
    TJN = null;

    // With no layers TJN stays null, so hasMoreElements returns false at once.
    if (aLayerTree.ghC() > 0) {
      TJN = aLayerTree.acu(0).selectedObjects();
    }
  }

  @Override
  public boolean hasMoreElements() {
    if (TJN == null) {
      return false;
    } else {
      // Layers with empty selections are skipped. UPK only moves forward, so each layer is visited
      // once.
      while (!TJN.hasMoreElements()) {
        UPK++;
        if (UPK >= VtY.ghC()) {
          TJN = null;
          return false;
        } else {
          TJN = VtY.acu(UPK).selectedObjects();
        }
      }
    }
    return TJN.hasMoreElements();
  }

  @Override
  public Object nextElement() {
    if (hasMoreElements()) {
      return TJN.nextElement();
    } else {
      throw new NoSuchElementException("No more elements in this Enumeration");
    }
  }
}
