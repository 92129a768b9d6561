/*
 * Produces key paths from state stored on its NestedMapIterable: first the node's own keys, then
 * each child's paths with that child's key prepended. Because the cursor lives on the iterable,
 * iterators taken from one iterable advance the same state.
 */
package com.luciad.internal.lightspeed.view.handle;

import java.util.Iterator;
import java.util.Map;

class NestedMapIterator implements Iterator<Object[]> {

  final NestedMapIterable parent;

  NestedMapIterator(NestedMapIterable parent) {
    this.parent = parent;
  }

  @Override
  public boolean hasNext() {
    // Once childPaths is set the own keys are finished; an exhausted child advances to the next
    // child entry and re-checks recursively, which skips children that yield no paths.
    if (this.parent.childPaths != null) {
      if (!this.parent.childPaths.hasNext()) {
        if (!this.parent.childEntries.hasNext()) {
          return false;
        }
        Map.Entry entry = (Map.Entry) this.parent.childEntries.next();
        this.parent.currentKey = entry.getKey();
        this.parent.childPaths = ((NestedMap) entry.getValue()).paths().iterator();
        return this.hasNext();
      }
    } else if (!this.parent.keyIterator.hasNext()) {
      if (!this.parent.childEntries.hasNext()) {
        return false;
      }
      Map.Entry entry = (Map.Entry) this.parent.childEntries.next();
      this.parent.currentKey = entry.getKey();
      this.parent.childPaths = ((NestedMap) entry.getValue()).paths().iterator();
      return this.hasNext();
    }
    return true;
  }

  public Object[] nextPath() {
    if (this.parent.childPaths != null) {
      Object[] next = this.parent.childPaths.next();
      // Prepends the current child key, so a child path [y] under key c becomes [c, y].
      Object[] nextArr = new Object[1 + next.length];
      nextArr[0] = this.parent.currentKey;
      System.arraycopy(next, 0, nextArr, 1, next.length);
      return nextArr;
    }
    Object key = this.parent.keyIterator.next();
    return new Object[] { key };
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object[] next() {
    return this.nextPath();
  }

}
