/*
 * Declares a single dispose method for implementing types.
 */
package com.luciad.internal.util.collections;

public interface Disposable {
  void dispose();
}
