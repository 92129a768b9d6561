package com.luciad.internal.format.vpf.table;

import com.luciad.util.collections.IntList;

class IntStack extends IntList {
  /**
   * Creates a new Stack using the specified initial capacity.
   */
  IntStack() {
    // Initial capacity of eight. The top of the stack is the last list element.
    super(8);
  }

  /**
   * Looks at the top value of this stack without removing it from the stack.
   */
  public int peekValue() {
    return get(size() - 1);
  }

  /**
   * Pushes a value onto the top of this stack.
   */
  public void pushValue(int aValue) {
    add(aValue);
  }

  /**
   * Removes the value at the top of this stack and returns that value as the value of this function.
   */
  public int popValue() {
    return removeAt(size() - 1);
  }
}
