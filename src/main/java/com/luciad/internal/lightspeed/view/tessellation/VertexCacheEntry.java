/*
 * A linked node in a VertexCache hash bucket that holds one mesh vertex index.
 */
package com.luciad.internal.lightspeed.view.tessellation;

/**
 * Simple struct class
 */
final class VertexCacheEntry {

  int vertexIndex;
  VertexCacheEntry next;

  VertexCacheEntry(int index, VertexCacheEntry next) {
    this.vertexIndex = index;
    this.next = next;
  }
}
