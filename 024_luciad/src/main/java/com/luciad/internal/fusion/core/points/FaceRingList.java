/*
 * Raw List adapter over a list of rings that routes every List read and write to a typed method
 * working directly on the wrapped list. Inserts and replacements go through Face.checkRing, so
 * only LinFaceRing instances get in, while removals are unchecked. A non-Ring element fails the
 * cast in add or set.
 */
package com.luciad.internal.fusion.core.points;

import java.util.AbstractList;
import java.util.List;

import com.luciad.shape.Ring;

class FaceRingList extends AbstractList {
  private final List<Ring> rings;

  public FaceRingList(List<Ring> rings) {
    this.rings = rings;
  }

  public Ring getRing(int index) {
    return rings.get(index);
  }

  @Override
  public int size() {
    return rings.size();
  }

  public Ring setRing(int index, Ring ring) {
    Face.checkRing(ring);
    return rings.set(index, ring);
  }

  public void insertRing(int index, Ring ring) {
    Face.checkRing(ring);
    rings.add(index, ring);
  }

  public Ring removeRingAt(int index) {
    return rings.remove(index);
  }

  @Override
  public Object remove(int index) {
    return removeRingAt(index);
  }

  @Override
  public void add(int index, Object element) {
    insertRing(index, (Ring) element);
  }

  @Override
  public Object set(int index, Object element) {
    return setRing(index, (Ring) element);
  }

  @Override
  public Object get(int index) {
    return getRing(index);
  }
}
