/*
 * Mutable position, depth and order of a child. The persistent map overwrites the order of a saved
 * instance in place, so stored instances are shared.
 */
package com.luciad.internal.lucy.map;

public class ChildPosition {
  private int position;
  private int depth;
  private int order;

  public ChildPosition(int aPosition, int aDepth, int aOrder) {
    position = aPosition;
    depth = aDepth;
    order = aOrder;
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int aInt) {
    position = aInt;
  }

  public int getDepth() {
    return depth;
  }

  public void setDepth(int aInt) {
    depth = aInt;
  }

  public int getOrder() {
    return order;
  }

  public void setOrder(int aInt) {
    order = aInt;
  }
}
