/*
 * Pool of SelectionIndex objects: createObject delegates to createCache, which returns a new index
 * each time.
 */
package com.luciad.format.s57;

class ShapeCachePool extends S57ObjectPool {

  ShapeCachePool(int aSize) {
    super(aSize);
  }

  protected SelectionIndex createCache() {
    return new SelectionIndex();
  }

  @Override
  protected Object createObject() {
    return createCache();
  }

}
