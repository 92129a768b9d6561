package com.luciad.internal.format.vpf.table;

import java.util.ArrayList;

class ObjectStack<T> extends ArrayList<T> {
  /**
   * Creates a new Stack using the specified initial capacity.
   */
  ObjectStack() {
    // Initial capacity of eight. The top of the stack is the last list element.
    super(8);
  }

  /**
   * Looks at the top element of this stack without removing it from the stack.
   */
  public T peek() {
    // On an empty stack, peek and pop use index -1, which throws IndexOutOfBoundsException.
    return get(this.size() - 1);
  }

  /**
   * Pushes an element onto the top of this stack.
   */
  public void push(T aCoordinate) {
    add(aCoordinate);
  }

  /**
   * Removes the element at the top of this stack and returns that element as the value of this function.
   */
  public T pop() {
    return remove(this.size() - 1);
  }
}
