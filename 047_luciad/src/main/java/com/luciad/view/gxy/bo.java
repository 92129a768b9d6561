package com.luciad.view.gxy;

import java.util.AbstractList;

/*
 * Read-only list view of the child layers of a bn.
 */
class bo extends AbstractList {
  final bn Vuc;

  bo(bn aTree) {
    Vuc = aTree;
  }

  public A acH(int aIndex) {
    return (A) Vuc.br(aIndex);
  }

  @Override
  public int size() {
    return Vuc.hy();
  }

  @Override
  public Object get(int i) {
    // Reads through to the node; the set and add methods inherited from AbstractList throw, so
    // this list is read-only.
    return acH(i);
  }
}
