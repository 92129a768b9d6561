package com.luciad.format.xml.bind;

import javax.xml.namespace.QName;

/**
 * Interface of object's that can keep track of their XML representation. The object can
 * record information, like the XML QName and the nillable attribute value, that is
 * necessary for its reproduction in an XML document.
 *
 * @see com.luciad.format.xml.bind.TLcdXMLDecoder
 * @see com.luciad.format.xml.bind.TLcdXMLEncoder
 */
public interface ILcdXMLElementInfo {

  /**
   * Sets this QName type to the specified value.
   */
  void setXMLName(QName aXMLName);

  /**
   * Returns the QName type encapsulated by this ILcdXMLElementInfo.
   *
   * @return the QName type encapsulated by this ILcdXMLElementInfo.
   */
  QName getXMLName();

  /**
   * Returns whether or not the current element is {@code xsi:nil}.
   *
   * @return whether or not the current element is {@code xsi:nil}.
   */
  boolean isNil();

  /**
   * Sets the value of nil for the current element.
   *
   * @param aNil {@code true} when the current element is marked as {@code xsi:nil}.
   */
  void setNil(boolean aNil);
}
