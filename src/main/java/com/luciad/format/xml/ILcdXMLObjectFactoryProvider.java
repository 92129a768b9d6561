package com.luciad.format.xml;

/**
 * This interface represents a factory to create return an
 * {@link com.luciad.format.xml.ILcdXMLObjectFactory} for a given element tree name stack.
 */
public interface ILcdXMLObjectFactoryProvider {

  /**
   * Returns an instance of an {@link com.luciad.format.xml.ILcdXMLObjectFactory}
   * for the given name stack, or null when no {@link com.luciad.format.xml.ILcdXMLObjectFactory}
   * matches this name stack.
   *
   * @param aNameStack the full name stack to search for.
   * @return an instance of an {@link com.luciad.format.xml.ILcdXMLObjectFactory}
   * for the given name stack.
   */
  public ILcdXMLObjectFactory getFactoryForElement(ILcdXMLNameStack aNameStack);

}
