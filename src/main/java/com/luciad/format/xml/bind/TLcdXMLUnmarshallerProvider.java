/*
 * Registers and looks up unmarshallers by XML element name and Java class through a registry that
 * also files each one under every supertype of its class. Registration rejects null arguments, and
 * lookup rejects a null element name.
 */
package com.luciad.format.xml.bind;

import javax.xml.namespace.QName;

/**
 * Bound SAX event handlers for XML Objects
 *
 */
public class TLcdXMLUnmarshallerProvider
{
  private XMLElementRegistry<ILcdXMLUnmarshaller<?>> unmarshallers = new XMLElementRegistry<ILcdXMLUnmarshaller<?>>();

  public <T> void registerUnmarshaller(QName aXMLElementName, Class<T> aJavaClass, ILcdXMLUnmarshaller<? extends T> aUnmarshaller)
  {
    unmarshallers.register(aXMLElementName, aJavaClass, aUnmarshaller);
  }

  /**
   * Querying with a supertype of a registered class finds it, because the registry stored that
   * supertype at registration.
   */
  public <T> ILcdXMLUnmarshaller<? extends T> getUnmarshaller(QName aXMLGlobalElementName, Class<T> aJavaClass)
  {
    return (ILcdXMLUnmarshaller<T>) unmarshallers.get(aXMLGlobalElementName, aJavaClass);
  }
}
