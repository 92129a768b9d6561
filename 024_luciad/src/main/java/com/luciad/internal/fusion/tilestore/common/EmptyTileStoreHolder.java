/*
 * Holds the single shared EmptyTileStore returned by empty() and orEmpty().
 */
package com.luciad.internal.fusion.tilestore.common;

class EmptyTileStoreHolder {

  private EmptyTileStoreHolder() {}

  static final EmptyTileStore EMPTY = new EmptyTileStore();
}
