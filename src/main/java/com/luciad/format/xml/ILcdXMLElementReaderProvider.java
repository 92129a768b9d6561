package com.luciad.format.xml;

/**
 * This interface represents a factory to create return an
 * {@link com.luciad.format.xml.ILcdXMLElementReader} for a given element tree name stack.
 */
public interface ILcdXMLElementReaderProvider {

  /**
   * Returns an instance of an {@link com.luciad.format.xml.ILcdXMLElementReader}
   * for the given name stack, or null when no {@link com.luciad.format.xml.ILcdXMLElementReader}
   * matches this name stack.
   *
   * @param aNameStack the full name stack to search for.
   * @return an instance of an {@link com.luciad.format.xml.ILcdXMLElementReader}
   * for the given name stack.
   */
  public ILcdXMLElementReader getReaderForElement(ILcdXMLNameStack aNameStack);
}
