package com.luciad.format.xml;

/**
 * Kept at the same depth as the name stack during a visit.
 */
public interface ILcdXMLObjectStack {

  /**
   * Returns the top of the object stack
   *
   * @return the top of the object stack or null if the stack is empty
   */
  public Object peekObject();

  public boolean isEmptyObjectStack();

  public Object getObject(int aIndex);

  public int getObjectCount();

}
