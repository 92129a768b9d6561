/*
 * Registers and looks up object factories by XML element name and Java class through a registry
 * that also files each factory under every supertype of its class.
 */
package com.luciad.format.xml.bind;

import javax.xml.namespace.QName;

public class TLcdXMLObjectFactoryProvider
{
  private XMLElementRegistry<ILcdXMLObjectFactory<?>> objectFactories = new XMLElementRegistry<ILcdXMLObjectFactory<?>>();

  public <T> void registerObjectFactory(QName aXMLElementName, Class<T> aJavaClass, ILcdXMLObjectFactory<? extends T> aFactory)
  {
    objectFactories.register(aXMLElementName, aJavaClass, aFactory);
  }

  public <T> ILcdXMLObjectFactory<T> getObjectFactory(QName aXMLElementName, Class<T> aJavaClass)
  {
    // A single registry read, so a factory is found only for its class or one of that class's
    // supertypes.
    return (ILcdXMLObjectFactory<T>) objectFactories.get(aXMLElementName, aJavaClass);
  }
}
