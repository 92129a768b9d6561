/*
 * Chooses whether a lock operation takes the read side or the write side.
 */
package com.luciad.internal.util.async;

enum LockMode {
  READ, WRITE
}
