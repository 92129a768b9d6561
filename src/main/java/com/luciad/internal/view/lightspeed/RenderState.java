/*
 * Holds a dirty flag, an index array and a count, all private.
 */
package com.luciad.internal.view.lightspeed;

public class RenderState {

  private boolean dirty = false;
  private int[] indices = null;
  private int count = 0;
}
