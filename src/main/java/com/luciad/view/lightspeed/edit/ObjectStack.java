package com.luciad.view.lightspeed.edit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An ObjectStack is a stack wrapper for a <code>List</code>.
 * When {@link #push(Object)} is called, the object is added as last element in a list.
 * The {@link #peek()} method retrieves the last element, and the
 * {@link #pop()} method retrieves and removes the last element from a list.
 * <p/>
 * Object(s) are added to or removed from the end of the list, so this wrapper provides stack behavior for the elements in the list.
 * The type of the objects on the stack is Object.
 */
class ObjectStack {

  // List is being accessed as a stack
  private List<Object> items = new ArrayList<Object>();

  /**
   * Creates a new <code>ObjectStack</code> from an existing list. The provided <code>List</code> instance
   * is treated as the stack.
   *
   * @param aList the initial list, wrapped by this stack. Objects are removed and added by using the
   * <code>add(Object)</code> and <code>remove(int)</code> methods of this list.
   */
  ObjectStack(List<Object> aList) {
    // The list is wrapped, not copied, so pushes and pops change aList, and outside changes to
    // aList show up in the stack.
    items = aList;
  }

  ObjectStack(ObjectStack aObjectStack) {
    // A shallow copy: the two stacks have separate lists but share their elements.
    items = new ArrayList<Object>(aObjectStack.items);
  }

  /**
   * Pushes an object on the stack.
   * This is equivalent to adding the object as last element of the list.
   * @param aObject the Object that is added.
   */
  public void push(Object aObject) {
    items.add(aObject);
  }

  /**
   * Peeks an object from the stack.
   * This is equivalent to returning the last object in the list, but not removing it from list.
   * @return the last Object in the list or null if the list is empty.
   */
  public Object peek() {
    // An empty stack returns null, so a pushed null cannot be told apart from an empty stack.
    if (!items.isEmpty()) {
      return items.get(items.size()-1);
    }

    return null;
  }

  /**
   * Pops an object from the stack.
   * This is equivalent to removing the last Object in the list, returning this object.
   * @return the last Object in the list or null if the list is empty.
   */
  public Object pop() {
    if (!items.isEmpty()) {
      return items.remove(items.size()-1);
    }

    return null;
  }

  /**
   * A snapshot; later pushes and pops do not change the returned list.
   */
  public List<Object> toList() {
    // Returns an unmodifiable copy of the current contents of the stack.
    return Collections.unmodifiableList(new ArrayList<Object>(items));
  }
}
