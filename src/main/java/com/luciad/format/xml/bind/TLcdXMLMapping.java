package com.luciad.format.xml.bind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * Provides information about how Java classes can be transformed into XML
 * representation and back.
 */
public class TLcdXMLMapping
{
  private TLcdXMLObjectFactoryProvider objectFactoryProvider;
  private TLcdXMLJavaClassResolver javaClassResolver;
  private Map<String, Object> properties = new HashMap<String, Object>();
  private Set<String> namespaceURIs = new HashSet<String>();

  /**
   * Constructs an XML mapping without any mapping information.
   */
  public TLcdXMLMapping()
  {
    // An empty library list still creates the resolver and factory provider, so the getters never
    // return null.
    initialize(new ArrayList<ILcdXMLMappingLibrary>());
  }

  /**
   * Constructs an XML mapping based on the given library.
   *
   * @param aLibrary the XML mapping library which defines the XML mapping.
   */
  public TLcdXMLMapping(ILcdXMLMappingLibrary aLibrary)
  {
    if (aLibrary == null) {
      throw new NullPointerException("ILcdXMLMappingLibrary should not be null.");
    }
    List<ILcdXMLMappingLibrary> libraryList = new ArrayList<ILcdXMLMappingLibrary>();
    libraryList.add(aLibrary);
    initialize(libraryList);
  }

  /**
   * Constructs an XML mapping based on the given library or libraries.
   *
   * @param aLibrary the XML mapping libraries which define the XML mapping.
   */
  public TLcdXMLMapping(List<ILcdXMLMappingLibrary> aLibrary)
  {
    if (aLibrary == null) {
      throw new NullPointerException("ILcdXMLMappingLibrary should not be null.");
    }
    List<ILcdXMLMappingLibrary> libraryList = new ArrayList<ILcdXMLMappingLibrary>();
    for (ILcdXMLMappingLibrary library : aLibrary) {
      libraryList.add(library);
    }
    initialize(libraryList);
  }

  /**
   * Constructs an XML mapping based on the given libraries.
   *
   * @param aLibrary the XML mapping libraries which define the XML mappings.
   */
  public TLcdXMLMapping(ILcdXMLMappingLibrary... aLibrary)
  {
    // Only an explicit null array reaches this. Calling with no arguments gives an empty array and
    // an empty mapping.
    if (aLibrary == null) {
      throw new NullPointerException("ILcdXMLMappingLibrary should not be null.");
    }
    List<ILcdXMLMappingLibrary> libraryList = new ArrayList<ILcdXMLMappingLibrary>();
    for (ILcdXMLMappingLibrary library : aLibrary) {
      libraryList.add(library);
    }
    initialize(libraryList);
  }

  private void initialize(List<ILcdXMLMappingLibrary> aLibraries)
  {
    if (aLibraries == null) {
      throw new NullPointerException("ILcdXMLMappingLibrary array should not be null.");
    }
    // All entries are checked before any library runs, so a null entry fails before the mapping is
    // partly configured.
    for (ILcdXMLMappingLibrary aLibrary : aLibraries) {
      if (aLibrary == null) {
        throw new NullPointerException("The ILcdXMLMappingLibrary array should not contain null elements.");
      }
    }
    // Created before the libraries run so that configureMapping can reach them through the
    // getters.
    javaClassResolver = new TLcdXMLJavaClassResolver();
    objectFactoryProvider = new TLcdXMLObjectFactoryProvider();
    // Libraries run in list order. A later setProperty with the same name replaces an earlier
    // value.
    for (ILcdXMLMappingLibrary aLibrary : aLibraries) {
      aLibrary.configureMapping(this);
    }
  }

  /**
   * Convenience method for creating an object corresponding to the given XML element
   * in the given XML context, returning an object of the given type.
   * The call to this method is equivalent to the following:
   * <pre>
   *  ILcdXMLObjectFactory factory = mapping.getObjectFactoryProvider.getObjectFactory( aElementName, aClass);
   *  return factory.createObject( aDocumentContext );
   * </pre>
   *
   * @param aElementName    the QName for which an aObject is to be constructed
   * @param aDocumentContext the current context within which an aObject will be constructed
   * @param aClass           the object type
   * @return the newly constructed Java object.
   */
  public <T> T createObject(QName aElementName, Class<T> aClass, ILcdXMLDocumentContext aDocumentContext)
  {
    // Registrations also cover supertypes, so a factory registered for a subclass of aClass can be
    // found here.
    return getObjectFactoryProvider().getObjectFactory(aElementName, aClass).createObject(aDocumentContext);
  }

  /**
   * Returns the object factory provider storing all factories created using the XML builder.
   *
   * @return a non-null object factory provider.
   */
  public TLcdXMLObjectFactoryProvider getObjectFactoryProvider()
  {
    return objectFactoryProvider;
  }

  /**
   * Returns the java class resolver that defines a total order for all classes.
   * The order can be used by the {@link com.luciad.format.xml.bind.TLcdXMLMarshallerProvider } to
   * find a marshaller that supports a subclass or superclass of a given class.
   * @return the java class resolver.
   */
  public TLcdXMLJavaClassResolver getJavaClassResolver()
  {
    return javaClassResolver;
  }

  /**
   * Returns the property registered for this name.
   * @param aName the name.
   * @return the property registered for this name, or <code>null</code>
   * if no property has been registered for this name.
   */
  public Object getProperty(String aName)
  {
    return properties.get(aName);
  }

  /**
   * Registers a property for this name so that the property can be queried in
   * later phases.
   * @param aName the name.
   * @param aValue the property.
   */
  public void setProperty(String aName, Object aValue)
  {
    // A repeated name replaces the earlier value. A null value reads back as null, the same as an
    // unset name.
    properties.put(aName, aValue);
  }

  /**
   * Returns the set of all namespace URIs for which some class handles XML content
   * for one of the QNames that has that namespace URI.
   * @return the set of all namespace URIs for which some class handles XML content.
   */
  public Set<String> getNamespaceURIs()
  {
    // Returns the live set, not a copy. Changes made through it affect this mapping.
    return namespaceURIs;
  }

  /**
   * Registers a namespace URI for which some class handles XML content for
   * one of the QNames that has that namespace URI.
   * @param aNamespaceURI the namespace URI to be registered.
   */
  public void registerNamespaceURI(String aNamespaceURI)
  {
    namespaceURIs.add(aNamespaceURI);
  }

}
