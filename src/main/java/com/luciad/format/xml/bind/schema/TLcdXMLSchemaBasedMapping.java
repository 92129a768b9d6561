package com.luciad.format.xml.bind.schema;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.TLcdXMLJavaClassResolver;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaMappingAnnotation;
import com.luciad.internal.format.xml.TLinCachingEntityResolver;
import com.luciad.internal.io.CompositeStreamFactories;
import com.luciad.internal.util.TLinCollections;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.xml.sax.ext.EntityResolver2;

/**
 * Represents a specific mapping between the XML schema and an object factory defining how Java classes are instantiated
 * and the Java classes, used when parsing XML data based on XML-schema.
 */
public class TLcdXMLSchemaBasedMapping implements ILcdInputStreamFactoryCapable {

  private final TLcdXMLSchemaSet schemaSet = new TLcdXMLSchemaSet();
  /**
   * Concurrent collections allow libraries and configure calls from several threads to register
   * namespaces, properties and locations without external locking.
   */
  private final Set<String> namespaceURIs = TLinCollections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
  private final Map<String, Object> properties = new ConcurrentHashMap<>();
  /**
   * Shared by reference with the default entity resolver created in applyLibraries, so locations
   * added later through getSchemaLocations are seen by that resolver.
   */
  private final Map<String, String> schemaLocations = new ConcurrentHashMap<>();
  private final TLcdXMLTypeObjectFactoryProvider typeObjectFactoryProvider;
  private final TLcdXMLJavaClassResolver javaClassResolver;
  /**
   * Not final and not volatile; it is replaced by applyLibraries and setDefaultEntityResolver and
   * may be null.
   */
  private EntityResolver2 defaultEntityResolver;
  private ILcdInputStreamFactory inputStreamFactory;

  /**
   * Constructs a new mapping instance without additional libraries.
   */
  public TLcdXMLSchemaBasedMapping() {
    javaClassResolver = new TLcdXMLJavaClassResolver();

    typeObjectFactoryProvider = new TLcdXMLTypeObjectFactoryProvider();
    inputStreamFactory = CompositeStreamFactories.createCompositeFactory();
    // The no-argument constructor applies no libraries but still creates the default entity
    // resolver.
    applyLibraries(new ArrayList<ILcdXMLSchemaBasedMappingLibrary>());
  }

  /**
   * Constructs a new mapping instance that is initialized using the specified mapping library.
   *
   * @param aMappingLibrary The library needed to initialize the mapping instance.
   */
  public TLcdXMLSchemaBasedMapping(ILcdXMLSchemaBasedMappingLibrary aMappingLibrary) {
    if (aMappingLibrary == null) {
      throw new NullPointerException("ILcdXMLSchemaBasedMappingLibrary should not be null.");
    }
    javaClassResolver = new TLcdXMLJavaClassResolver();

    typeObjectFactoryProvider = new TLcdXMLTypeObjectFactoryProvider();
    inputStreamFactory = CompositeStreamFactories.createCompositeFactory();

    List<ILcdXMLSchemaBasedMappingLibrary> libraryList = new ArrayList<>();
    libraryList.add(aMappingLibrary);
    applyLibraries(libraryList);
  }

  /**
   * Constructs a new mapping instance that is initialized using the specified mapping libraries, in the given order.
   *
   * @param aLibrary The libraries needed to initialize the mapping instance.
   */
  public TLcdXMLSchemaBasedMapping(List<ILcdXMLSchemaBasedMappingLibrary> aLibrary) {
    if (aLibrary == null) {
      throw new NullPointerException("ILcdXMLSchemaBasedMappingLibrary should not be null.");
    }
    javaClassResolver = new TLcdXMLJavaClassResolver();

    typeObjectFactoryProvider = new TLcdXMLTypeObjectFactoryProvider();
    inputStreamFactory = CompositeStreamFactories.createCompositeFactory();

    List<ILcdXMLSchemaBasedMappingLibrary> libraryList = new ArrayList<>();
    // The list is copied so later changes to the caller's list do not affect which libraries are
    // applied.
    for (ILcdXMLSchemaBasedMappingLibrary library : aLibrary) {
      libraryList.add(library);
    }
    applyLibraries(libraryList);
  }

  /**
   * Constructs a new mapping instance that is initialized using the specified mapping libraries, in the given order.
   *
   * @param aLibrary The libraries needed to initialize the mapping instance.
   */
  public TLcdXMLSchemaBasedMapping(ILcdXMLSchemaBasedMappingLibrary... aLibrary) {
    if (aLibrary == null) {
      throw new NullPointerException("ILcdXMLSchemaBasedMappingLibrary should not be null.");
    }
    javaClassResolver = new TLcdXMLJavaClassResolver();

    typeObjectFactoryProvider = new TLcdXMLTypeObjectFactoryProvider();
    inputStreamFactory = CompositeStreamFactories.createCompositeFactory();

    List<ILcdXMLSchemaBasedMappingLibrary> libraryList = new ArrayList<>();
    for (ILcdXMLSchemaBasedMappingLibrary library : aLibrary) {
      libraryList.add(library);
    }
    applyLibraries(libraryList);
  }

  /**
   * All elements are null-checked before any library runs, so a null entry fails before the
   * mapping is partly configured.
   */
  private void applyLibraries(List<ILcdXMLSchemaBasedMappingLibrary> aLibraries) {
    if (aLibraries == null) {
      throw new NullPointerException("ILcdXMLSchemaBasedMappingLibrary array should not be null.");
    }
    for (ILcdXMLSchemaBasedMappingLibrary aLibrary : aLibraries) {
      if (aLibrary == null) {
        throw new NullPointerException("The ILcdXMLSchemaBasedMappingLibrary array should not contain null elements.");
      }
    }
    // Set default entity resolver
    defaultEntityResolver = new TLinCachingEntityResolver(schemaLocations);
    // Libraries are applied in list order; a later library can override what an earlier one
    // registered.
    for (ILcdXMLSchemaBasedMappingLibrary aLibrary : aLibraries) {
      aLibrary.configureMapping(this);
    }
  }

  /**
   * Creates a Java class instance representing the given XML Schema type.
   *
   * @param aTypeId          The XML Schema type identifier of the Java class to be created.
   * @param aClass           The required Java class of the object to be created.
   * @param aDocumentContext The document context passed to the object factory.
   * @param <T>              the Java class type
   * @return the created Java class instance representing the specified XML Schema type.
   */
  public <T> T createObject(TLcdXMLSchemaTypeIdentifier aTypeId, Class<T> aClass, ILcdXMLDocumentContext aDocumentContext) {
    // Unlike the utility createObject, no null check is done on the factory here.
    return getTypeObjectFactoryProvider().getTypeObjectFactory(aTypeId, aClass, true).createObject(aDocumentContext);
  }

  /**
   * Returns the schema for which the specific mapping between the XML schema and Java classes is created.
   *
   * @return the schema for which the specific mapping between the XML schema and Java classes is created.
   */
  public TLcdXMLSchemaSet getSchemaSet() {
    return schemaSet;
  }

  /**
   * Returns the type object factory provider used by this mapping.
   *
   * @return the type object factory provider.
   * @see ILcdXMLObjectFactory
   */
  public TLcdXMLTypeObjectFactoryProvider getTypeObjectFactoryProvider() {
    return typeObjectFactoryProvider;
  }

  /**
   * Returns the namespace URIs for which this mapping is defined.
   *
   * @return the namespace URIs for which this mapping is defined.
   * @see #registerNamespaceURI(String)
   */
  public Set<String> getNamespaceURIs() {
    return namespaceURIs;
  }

  /**
   * Registers the given namespace URI with this mapping.
   *
   * @param aNamespaceURI The namespace URI to be registered with this mapping.
   * @see #getNamespaceURIs
   */
  public void registerNamespaceURI(String aNamespaceURI) {
    namespaceURIs.add(aNamespaceURI);
  }

  /**
   * Returns the java class resolver used by this mapping.
   *
   * @return the java class resolver.
   */
  public TLcdXMLJavaClassResolver getJavaClassResolver() {
    return javaClassResolver;
  }

  /**
   * Returns the value of the property.
   *
   * @param aName The name of the property to be returned.
   * @return the property value, or {@code null} if it is not set.
   * @see #setProperty(String,Object)
   */
  public Object getProperty(String aName) {
    return properties.get(aName);
  }

  /**
   * Sets the value of the property.
   *
   * @param aName  The name of the property to be set.
   * @param aValue The new property value.
   * @see #getProperty(String)
   */
  public void setProperty(String aName, Object aValue) {
    properties.put(aName, aValue);
  }

  /**
   * Returns the default entity resolver that resolves an URI to the corresponding input stream.
   *
   * @return the default entity resolver.
   * @see ILcdInputStreamFactoryCapable#getInputStreamFactory()
   * @see #setInputStreamFactory(ILcdInputStreamFactory)
   */
  public EntityResolver2 getDefaultEntityResolver() {
    return defaultEntityResolver;
  }

  /**
   * Sets the default entity resolver that resolves an URI to the corresponding input stream.
   * The entity resolver can be null.
   *
   * @param aEntityResolver The entity resolver.
   */
  public void setDefaultEntityResolver(EntityResolver2 aEntityResolver) {
    defaultEntityResolver = aEntityResolver;
  }

  /**
   * Returns the original and replaced schema locations, see {@link TLcdXMLSchemaBasedMapping#setDefaultEntityResolver(org.xml.sax.ext.EntityResolver2)}.
   *
   * @return the original and replaced schema locations
   */
  public Map<String, String> getSchemaLocations() {
    return schemaLocations;
  }

  /**
   * Configures the given data model and all of the data model's dependencies, using the mapping library of their
   * {@link TLcdXMLSchemaMappingAnnotation} annotation, if present.
   * Dependencies are configured first and then the given data model itself.
   * This is usually called implicitly, but in some cases you may want to explicitly configure the mapping.
   *
   * @param aDataModel the data model that needs to be configured.
   */
  public void configure(TLcdDataModel aDataModel) {
    // Configure all dependent data models before the specific data model.
    for (TLcdDataModel dep : aDataModel.getDependencies()) {
      configureFromAnnotation(dep);
    }
    configureFromAnnotation(aDataModel);
  }

  private void configureFromAnnotation(TLcdDataModel aDataModel) {
    TLcdXMLSchemaMappingAnnotation annotation = aDataModel.getAnnotation(TLcdXMLSchemaMappingAnnotation.class);
    if (annotation != null) {
      annotation.getMappingLibrary().configureMapping(this);
    }
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
    // A resolver installed by setDefaultEntityResolver after this call does not get the factory;
    // the factory is only forwarded to the resolver present now.
    if (defaultEntityResolver instanceof ILcdInputStreamFactoryCapable) {
      ((ILcdInputStreamFactoryCapable) defaultEntityResolver).setInputStreamFactory(aInputStreamFactory);
    }
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

}
