package com.luciad.internal.format.xml;

import java.util.EmptyStackException;

/**
 * Helper class which implements a growing stack of Objects.
 */
@Deprecated
public class ObjectStack {

  /**
   * Starts with 10 slots and doubles when full: the 11th push grows it to 20. top is the index of
   * the top item and is -1 when empty.
   */
  private Object[] items = new Object[10];
  private int top = -1;

  /**
   * Sets the object at the top of the stack.
   *
   * @param aObject an Object.
   */
  public void set(Object aObject) {
    // Unlike pop, set and peek do not check for an empty stack; with top at -1 they throw
    // ArrayIndexOutOfBoundsException.
    items[top] = aObject;
  }

  /**
   * Pushes the given Object on top of this stack.
   *
   * @param aObject an Object.
   */
  public void push(Object aObject) {
    top++;
    if (top == items.length) {
      Object[] new_Array = new Object[items.length * 2];
      System.arraycopy(items, 0, new_Array, 0, items.length);
      items = new_Array;
    }
    items[top] = aObject;
  }

  /**
   * Pops an Object from this stack.
   * This method throws an exception if the stack is empty.
   *
   * @return the Object currently on top of the stack.
   */
  public Object pop() {
    if (top == -1) {
      throw new EmptyStackException();
    }
    return items[top--];
  }

  /**
   * Clears this stack.
   */
  public void clear() {
    // Only the index is reset; old references stay in the array until overwritten.
    top = -1;
  }

  /**
   * Returns a String representing this stack. Each entry is followed by ','
   * while the entire String is enclosed between brackets '[]'.
   *
   * @return a String representing the stack.
   */
  public String toString() {
    StringBuilder s = new StringBuilder("["); // NOI18N

    for (int i = 0; i < getCount(); i++) {
      s.append(get(i));
      s.append(","); // NOI18N
    }
    s.append("]"); // NOI18N
    return s.toString();
  }

  /**
   * Returns the Object on top of the stack, but doesn't pop it.
   *
   * @return the Object on top of the stack, but doesn't pop it.
   */
  public Object peek() {
    return items[top];
  }

  /**
   * Returns the Object at the given index.
   *
   * @param aIndex the index.
   * @return the Object at the given index.
   */
  public Object get(int aIndex) {
    // The index is not checked against top; callers keep it below getCount().
    return items[aIndex];
  }

  /**
   * Returns true if this stack is empty.
   *
   * @return true if this stack is empty.
   */
  public boolean isEmpty() {
    return top == -1;
  }

  /**
   * Returns the number of Objects in this stack.
   *
   * @return the number of objects in this stack.
   */
  public int getCount() {
    return top + 1;
  }
}
