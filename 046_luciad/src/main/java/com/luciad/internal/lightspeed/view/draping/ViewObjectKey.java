/*
 * A value key for an object inside a Magnifier, identified by the Magnifier, the object and two
 * indices.
 */
package com.luciad.internal.lightspeed.view.draping;

class ViewObjectKey {
  private com.luciad.internal.lightspeed.view.Magnifier layer;
  private final Object object;
  private final int firstIndex;
  private final int secondIndex;

  public ViewObjectKey(com.luciad.internal.lightspeed.view.Magnifier aLayer, Object aObject, int aFirstIndex, int aSecondIndex) {
    layer = aLayer;
    object = aObject;
    firstIndex = aFirstIndex;
    secondIndex = aSecondIndex;
  }

  /**
   * The Magnifier is compared by identity and the object by equals, with null matching only null.
   * hashCode leaves the Magnifier out, so keys that differ only in the Magnifier share a hash but
   * are still unequal.
   */
  @Override
  public boolean equals(Object aO) {
    if (this == aO) {return true;}
    if (aO == null || getClass() != aO.getClass()) {return false;}

    ViewObjectKey that = (ViewObjectKey) aO;

    if (layer != that.layer) {return false;}
    if (firstIndex != that.firstIndex) {return false;}
    if (secondIndex != that.secondIndex) {return false;}
    return object != null ? object.equals(that.object) : that.object == null;
  }

  @Override
  public int hashCode() {
    int _result = object != null ? object.hashCode() : 0;
    _result = 31 * _result + firstIndex;
    _result = 31 * _result + secondIndex;
    return _result;
  }
}
