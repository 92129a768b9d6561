/*
 * Single-method contract for objects that can be told to invalidate.
 */
package com.luciad.internal.view.culling;

public interface Invalidatable {

  void invalidate();

}
