package com.luciad.format.xml.bind;

import com.luciad.internal.util.TLin2DConcurrentHashMap;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Database of marshallers.
 * Given a java.lang.Class and a javax.xml.namespace.QName, the marshaller is retrieved
 * that is able to marshall the given java class into an XML document, using the given
 * QName as the root of the document.
 */
public class TLcdXMLMarshallerProvider
{
  /**
   * Keyed by element name and exact class. Unlike the factory and unmarshaller registries,
   * supertypes are not stored here. They are resolved at lookup through javaClassResolver.
   */
  private TLin2DConcurrentHashMap<QName, Class<?>, ILcdXMLMarshaller<?>> marshallers = new TLin2DConcurrentHashMap<QName, Class<?>, ILcdXMLMarshaller<?>>();

  /**
   * Null with the default constructor, which disables substitution in getMarshaller.
   */
  private TLcdXMLJavaClassResolver javaClassResolver;

  /**
   * Constructs a new table to assign marshallers to Java classes and XML
   * elements; no marshaller is registered yet.
   */
  public TLcdXMLMarshallerProvider()
  {
  }

  /**
   * Constructs a new table to assign marshallers to Java classes and XML
   * elements; no marshaller is registered yet.
   *
   * @param aJavaClassResolver the java class resolver that defines a total order for all classes.
   *                           The order will be used by this instance to find a marshaller
   *                           that supports a subclass or superclass of a given class.
   *                           If <code>null</code>, then no substitution is applied.
   */
  public TLcdXMLMarshallerProvider(TLcdXMLJavaClassResolver aJavaClassResolver)
  {
    javaClassResolver = aJavaClassResolver;
  }

  /**
   * Registers the given marshaller to handle Java objects of the given object type,
   * when the contents of that object need to be written below the element with the
   * given XML element name.
   *
   * @param aXMLElementName the name of the XML element under which the Java domain object should be added to the output XML
   * @param aJavaClass      the type of Java object that the given marshaller is able to handle
   * @param aMarshaller     the marshaller to handle Java objects having the same type as the specified class object.
   */
  public <T> void registerMarshaller(QName aXMLElementName, Class<T> aJavaClass, ILcdXMLMarshaller<? super T> aMarshaller)
  {
    if (aXMLElementName == null) {
      throw new NullPointerException("XML element name is null (Java class: " + aJavaClass + ".");
    }
    if (aJavaClass == null) {
      throw new NullPointerException("Java class is null (Element name: " + aXMLElementName + ".");
    }
    if (aMarshaller == null) {
      throw new NullPointerException("Trying to register null marshaller for XML element " + aXMLElementName + " and Java class " + aJavaClass + ".");
    }
    marshallers.put(aXMLElementName, aJavaClass, aMarshaller);
  }

  /**
   * Returns the marshaller that will handle the given object type.
   * This call is equivalent to:
   * <code>TLcdXMLMarshallerProvider. {@link #getMarshaller(javax.xml.namespace.QName, Class, boolean)}(xml element name, java class, true)</code>
   *
   * @param aXMLElementName the name of the XML element under which the Java domain object should be added to the output XML
   * @param aJavaClass      the Class object representing the class of object to be handled by the requested marshaller.
   *                        If no marshaller is found which can handle the given class, then a marshaller which can handle a subclass or
   *                        superclass will be returned.
   */
  public <T> ILcdXMLMarshaller<? super T> getMarshaller(QName aXMLElementName, Class<T> aJavaClass)
  {
    // Substitution is requested, but it still only happens when a resolver was given.
    return this.getMarshaller(aXMLElementName, aJavaClass, true);
  }

  /**
   * Returns the marshaller that will handle the given object type.
   * If no marshaller is found which can handle the given class, then a marshaller which can handle a subclass or
   * superclass will be returned.
   *
   * @param aXMLElementName the name of the XML element under which the Java domain object should be added to the output XML
   * @param aJavaClass      the Class object representing the class of object to be handled by the requested marshaller.
   * @param aAllowClassSubstitution whether marshaller for a parent class, should be accepted.
   */
  public <T> ILcdXMLMarshaller<? super T> getMarshaller(QName aXMLElementName, Class<T> aJavaClass, boolean aAllowClassSubstitution)
  {
    if (aJavaClass == null) {
      throw new NullPointerException("Java class is null (Element name: " + aXMLElementName + ".");
    }
    if (aXMLElementName == null) {
      // With no element name, the first name that has a marshaller for exactly this class is used.
      // Substitutes are not considered in this search.
      for (QName name : marshallers.keySet()) {
        if (marshallers.keySet(name).contains(aJavaClass) == true) {
          aXMLElementName = name;
          break;
        }
      }
    }
    // Reached when no element name has a marshaller for exactly this class.
    if (aXMLElementName == null) {
      throw new NullPointerException("Cannot find marshaller for Class '" + aJavaClass.getName() + "': don't know what element to encode it to.");
    }
    ILcdXMLMarshaller<? super T> marshaller = (ILcdXMLMarshaller<? super T>) marshallers.get(aXMLElementName, aJavaClass);

    // Candidates are tried in resolver order: nearest superclass, then registered interfaces, then
    // Object. The first hit wins.
    if (marshaller == null && javaClassResolver != null && aAllowClassSubstitution) {
      List<Class<?>> classes = javaClassResolver.getSubstitutableClasses(aXMLElementName, aJavaClass);
      for (int i = 0; i < classes.size() && marshaller == null; i++) {
        marshaller = (ILcdXMLMarshaller<? super T>) marshallers.get(aXMLElementName, classes.get(i));
      }
    }
    // Null when neither the exact class nor any substitute has a marshaller.
    return marshaller;
  }

  @Override
  public String toString()
  {
    StringBuilder buffer = new StringBuilder();
    buffer.append("--- Marshaller table ---\n");
    buffer.append(marshallers.toString());
    return buffer.toString();
  }
}
