package com.luciad.format.xml;

/**
 * During a visit the top is the element being visited.
 */
public interface ILcdXMLNameStack {

  /**
   * Returns the top of the name stack
   *
   * @return the top of the name stack or null if the stack is empty
   */
  public TLcdXMLName peekName();

  public boolean isEmptyNameStack();

  public TLcdXMLName getName(int aIndex);

  public int getNameCount();
}
