/*
 * Base class for the typed array elements. It keeps the id, name and count, and leaves each
 * subclass to hold the array behind getValue and setValue.
 */
package com.luciad.internal.format.collada.elements.general;

public abstract class NamedElement<T> {
  private String id;
  private String name;
  /**
   * Set on its own and not derived from the length of the array.
   */
  private int count;

  public String getId() {
    return id;
  }

  public void setId(String aId) {
    this.id = aId;
  }

  public String getName() {
    return name;
  }

  public void setName(String aName) {
    this.name = aName;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int aCount) {
    this.count = aCount;
  }

  public abstract void setValue(T value);

  public abstract T getValue();
}
