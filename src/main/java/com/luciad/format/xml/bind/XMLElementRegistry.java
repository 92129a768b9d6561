/*
 * Maps an (XML element name, Java class) pair to an instance and fills in entries for the class's
 * whole type hierarchy when it is registered, so each lookup needs only one map read. Registration
 * walks the interfaces before the superclass chain.
 */
package com.luciad.format.xml.bind;

import com.luciad.internal.util.TLin2DConcurrentHashMap;

import javax.xml.namespace.QName;

/**
 * Stores instances per XML element name and Java class, including the class's supertypes.
 */
class XMLElementRegistry<T>
{
  private TLin2DConcurrentHashMap<QName, Class<?>, T> instances = new TLin2DConcurrentHashMap<QName, Class<?>, T>();

  public void register(QName aXMLElementName, Class<?> aJavaClass, T aInstance)
  {
    if (aXMLElementName == null) {
      throw new NullPointerException("XML element name is null (Java class: " + aJavaClass + ".");
    }
    if (aJavaClass == null) {
      throw new NullPointerException("Java class is null (XML element name: " + aXMLElementName + ".");
    }
    if (aInstance == null) {
      throw new NullPointerException("Trying to register null for XML element " + aXMLElementName + " and Java class " + aJavaClass + ".");
    }
    // Recursion stores the instance under the class, each of its interfaces and each superclass;
    // for example, registering ArrayList also stores it under List, RandomAccess and AbstractList.
    registerForSupertypes(aXMLElementName, aJavaClass, aInstance);
    // An interface has no superclass, so the recursion never reaches Object for it; this entry
    // maps Object in that case too.
    instances.put(aXMLElementName, Object.class, aInstance);
  }

  public T get(QName aXMLGlobalElementName, Class<?> aJavaClass)
  {
    if (aXMLGlobalElementName == null) {
      throw new NullPointerException("XML element name is null (Java class: " + aJavaClass + ".");
    }
    // No hierarchy walk happens here: only supertypes were stored, so a subclass of a registered
    // class has no entry of its own.
    return instances.get(aXMLGlobalElementName, aJavaClass);
  }

  private void registerForSupertypes(QName aXMLGlobalElementName, Class<?> aJavaClass, T aInstance)
  {
    instances.put(aXMLGlobalElementName, aJavaClass, aInstance);

    // register for any super-class and interface
    for (int i = 0; i < aJavaClass.getInterfaces().length; i++) {
      registerForSupertypes(aXMLGlobalElementName, aJavaClass.getInterfaces()[i], aInstance);
    }
    Class<?> super_class = aJavaClass.getSuperclass();
    if (super_class != null) {
      registerForSupertypes(aXMLGlobalElementName, super_class, aInstance);
    }
  }
}
