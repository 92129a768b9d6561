/*
 * Checks that the database models' object cache still accepts and returns a new object after its
 * maximum size is lowered below the number of objects it holds.
 */
package com.luciad.format.database;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/**
 * The object cache of the database models keeps the most recently put objects in a ring whose
 * size is the maximum cache size.
 */
class ObjectCacheTest {

  @Test
  void objectsArePutAfterTheCacheShrinks() {
    ObjectCache cache = new ObjectCache(4);
    cache.put("a", "A");
    cache.put("b", "B");
    cache.put("c", "C");
    // The cache holds three objects in a ring of four. Shrinking to two leaves more objects than
    // room, and the next put must still land.
    cache.setMaxSize(2);

    cache.put("d", "D");

    // Asking for the single most recent object must return D, the last one put.
    assertSame("D", cache.getMostRecentObjects(1).get(0));
  }
}
