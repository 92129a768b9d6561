package com.luciad.format.xml;

/**
 * This interface represents a generic XML element. It can return all its relevant
 * properties (name, attribute key value pairs and content objects).
 *
 */
public interface ILcdXMLElement {

  /**
   * Returns the element name of this element
   *
   * @return the element name, or <code>null</code> if no name is available for this element.
   */
  public TLcdXMLName getName();
  
  /**
   * Returns the name of the attribute at the given index.
   * The order of the attributes is not relevant as
   * long as getAttributeName and getAttributeValue operations
   * return a consistent overview of this element's attributes.
   *
   * @param aIndex the index of the attribute.
   * @return the name of the attribute at the given index.
   */
  public TLcdXMLName getAttributeName(int aIndex);

  /**
   * Returns the value of the attribute at the given index.
   * The order of the attributes is not relevant as
   * long as getAttributeName and getAttributeValue operations
   * return a consistent overview of this element's attributes.
   *
   * @param aIndex the index of the attribute.
   * @return the value of the attribute at the given index.
   */
  public Object getAttributeValue(int aIndex);

  /**
   * Returns the number of attributes available for this XML element.
   *
   * @return the number of attributes available for this XML element.
   */
  public int getAttributeCount();

  /**
   * Get the attribute for a specific name.
   * This can be null, when the attribute does not exist.
   *
   * @param aName a name for an attribute.
   * @return the value of the selected attribute, or <code>null</code>
   * if the named attribute does not exist.
   */
  public Object getAttributeValue(TLcdXMLName aName);

  /**
   * Returns the content object at the given index.
   *
   * @param aIndex the index of the content object.
   * @return the content object at the given index.
   */
  public Object getContent(int aIndex);

  /**
   * Returns the number of available content objects
   * for the XML element that exactly match the
   * given name.
   *
   * @param aXMLName an XML name of an object to count.
   * @return the number of content objects with the given name.
   *
   */
  public int getContentCount(TLcdXMLName aXMLName);

  /**
   * Returns the number of content objects for this XML element.
   *
   * @return the number of content objects for this XML element.
   */
  public int getContentCount();

  /**
   * Returns the selected content object.
   *
   * @param aXMLName an XML name of an object to search for.
   * @param aIndex index of the object with the selected name.
   * @return the object with the given name, that has <code>aIndex-1</code>
   *   other elements with the same name in front of it.
   */
  public Object getContent(TLcdXMLName aXMLName, int aIndex);
}
