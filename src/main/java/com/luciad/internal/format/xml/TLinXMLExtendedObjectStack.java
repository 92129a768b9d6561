package com.luciad.internal.format.xml;

import com.luciad.format.xml.ILcdXMLObjectStack;

/**
 * (Internal) ILcdXMLObjectStack implementation allowing the stack to be "injected" with an object on the top of the stack.
 * All calls are forwarded to the original ILcdXMLObjectStack, except for call to get object n, where n=objectCount-1, which
 * is always equal to the injected object.
 * @deprecated Use an XMLStreamReader instead.
 */
@Deprecated
public class TLinXMLExtendedObjectStack implements ILcdXMLObjectStack {

  /**
   * Must be non-null before any index-based call; its count is read on every access.
   */
  private ILcdXMLObjectStack originalObjectStack;
  private Object topElement;

  /**
   * Creates an ILcdXMLObjectStack implementation wrapping the given originalObjectStack and
   * returning the given topElement on the top of the stack, when peekObject() is called.
   * @param aOriginalObjectStack the ILcdXMLObjectStack implementation to be wrapped
   * @param aTopElement the object to be returned on the top of the stack.
   */
  public TLinXMLExtendedObjectStack(
      ILcdXMLObjectStack aOriginalObjectStack,
      Object aTopElement) {
    originalObjectStack = aOriginalObjectStack;
    topElement = aTopElement;
  }

  public void setOriginalObjectStack(ILcdXMLObjectStack aOriginalObjectStack) {
    originalObjectStack = aOriginalObjectStack;
  }

  public void setTopElement(Object aTopElement) {
    topElement = aTopElement;
  }

  @Override
  public Object peekObject() {
    return topElement;
  }

  /*
   the stack always contains at least the injected top element
   */
  @Override
  public boolean isEmptyObjectStack() {
    return false;
  }

  @Override
  public Object getObject(int aIndex) {
    // The injected element sits one past the wrapped stack's last index, e.g. with 3 wrapped
    // objects it is index 3.
    if (aIndex == originalObjectStack.getObjectCount()) {
      return topElement;
    }
    return originalObjectStack.getObject(aIndex);
  }

  @Override
  public int getObjectCount() {
    // Always one more than the wrapped stack, counting the injected top element.
    return originalObjectStack.getObjectCount() + 1;
  }

  @Override
  public String toString() {
    // Elements print from bottom to top with a trailing comma, ending with the injected element.
    StringBuffer s = new StringBuffer("[");
    for (int i = 0; i < getObjectCount(); i++) {
      s.append(getObject(i));
      s.append(",");
    }
    s.append("]");
    return s.toString();
  }
}
